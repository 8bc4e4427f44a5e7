/*
 * Runs the stored clickFail action whenever invoked, ignoring the result string.
 */
package com.lanviren.driver.ui.to_city

class StatueClickFailCallback(private val clickFail: () -> Unit) : (String) -> Unit {
    override fun invoke(result: String) {
        clickFail()
    }

}
