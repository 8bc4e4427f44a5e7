/*
 * Maps one index string to the activity's array entry; non-numeric input throws.
 */
package com.lanviren.driver.ui.pub

class ServerModeNameTransform(private val activity: BecomeDriverActivity) :(String) -> String {
    override fun invoke(position: String): String {
        return activity.array[position.toInt()]
      }
}
