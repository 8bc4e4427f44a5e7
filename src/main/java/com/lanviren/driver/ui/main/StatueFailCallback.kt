/*
 * Failure counterpart that runs the given action and drops the error text.
 */
package com.lanviren.driver.ui.main

class StatueFailCallback(val clickFail: () -> Unit) : (String) -> Unit{
    override fun invoke(result: String) {
        clickFail()
    }
}
