/*
 * Wraps a no-argument action as a string callback that ignores its text.
 */
package com.lanviren.driver.ui.to_city

class ChangeLocationCallback(private val function: () -> Unit) : (String) -> Unit {
    override fun invoke(text: String) {
        function()
    }
}
