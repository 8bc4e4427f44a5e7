package com.lanviren.driver.ui.main.add_order

import com.lanviren.driver.utils.EasePopup.EasyPopup

/**
 * Same as DismissPatTypePopupA: closes the given popup when invoked.
 */
class DismissPatTypePopupB(private val pop:EasyPopup):()->Unit {
    override fun invoke() {
        pop.dismiss()
    }
}
