/*
 * Adapts a no-argument action into a String callback, ignoring the string.
 */
package com.lanviren.driver.ui.main.small_cargo

class CallNumberCargoCallback(val click: () -> Unit) : (String) -> Unit {
    override fun invoke(result: String) {
        click()
    }
}
