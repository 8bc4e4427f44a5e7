/*
 * Wraps an EasyPopup as a no-argument function that dismisses it when invoked.
 */
package com.lanviren.driver.ui.main.add_order

import com.lanviren.driver.utils.EasePopup.EasyPopup

/**
 * 隐藏弹出窗口操作
 */
class DismissPopupAction(
    private val pop: EasyPopup
) : () -> Unit {
    override fun invoke() {
        pop.dismiss()
    }
}
