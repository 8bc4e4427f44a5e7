/*
 * Runs the stored click action whenever invoked, ignoring the result string.
 */
package com.lanviren.driver.ui.to_city

class StatueClickCallback(private val click: () -> Unit) : (String) -> Unit {
    override fun invoke(result: String) {
        click()
    }
}
