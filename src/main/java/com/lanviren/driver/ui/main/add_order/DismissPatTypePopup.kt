package com.lanviren.driver.ui.main.add_order

import com.lanviren.driver.utils.EasePopup.EasyPopup

/**
 * Wraps dismiss as () -> Unit so it can be passed where a no-argument action is expected:
 * closes the given popup when invoked.
 */
class DismissPatTypePopup(private val pop:EasyPopup):()->Unit {
    /**
     * Each instance is bound to one popup, fixed at construction.
     */
    override fun invoke() {
        pop.dismiss()
    }
}
