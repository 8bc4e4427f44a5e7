/*
 * Callback with no effect, for a dialog choice that must take no action.
 */
package com.lanviren.driver.ui.main

object MoneyTypeDialogNoOpFirst : () -> Unit{
    override fun invoke() {
        //暂时无作为
    }
}
