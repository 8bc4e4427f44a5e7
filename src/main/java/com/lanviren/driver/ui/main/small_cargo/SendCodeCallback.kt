/*
 * Wraps a no-argument action as a string callback and discards the string.
 */
package com.lanviren.driver.ui.main.small_cargo

/**
 * 发送验证码回调
 */
class SendCodeCallback(private val function: () -> Unit) : (String) -> Unit {
    override fun invoke(result: String) {
        function()
    }
}
