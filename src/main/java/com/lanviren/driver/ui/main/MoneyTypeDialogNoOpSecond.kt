/*
 * A second callback with no effect, for another dialog choice that must take no action.
 */
package com.lanviren.driver.ui.main

object MoneyTypeDialogNoOpSecond : () -> Unit{
    override fun invoke() {
        //暂时无动作
    }
}
