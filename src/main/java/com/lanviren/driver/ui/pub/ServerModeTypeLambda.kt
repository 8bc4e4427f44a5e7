package com.lanviren.driver.ui.pub

/**
 * Maps a selected index to its value in arrayInt; a non-numeric or out-of-range index throws.
 */
class ServerModeTypeLambda(private val activity: BecomeDriverActivity) : (String) -> String {
    override fun invoke(it: String): String {
        return activity.arrayInt[it.toInt()].toString()
      }

}
