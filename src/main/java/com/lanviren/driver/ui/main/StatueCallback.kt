/*
 * Adapts a no-argument action to a string callback, ignoring the response text.
 */
package com.lanviren.driver.ui.main

class StatueCallback(val click: () -> Unit) : (String) -> Unit{
    override fun invoke(result: String) {
        click()
    }
}
