/*
 * Maps one index string to the activity's arrayInt value as text; non-numeric input throws.
 */
package com.lanviren.driver.ui.pub

class ServerModeTypeTransform(private val activity: BecomeDriverActivity) : (String) -> String {
    override fun invoke(position: String): String {
        return activity.arrayInt[position.toInt()].toString()
      }

}
