package com.lanviren.driver.ui.pub

/**
 * Maps a selected index to its display name in array; bad input throws the same way.
 */
class ServerModeNameLambda(private val activity: BecomeDriverActivity) :(String) -> String {
    override fun invoke(it: String): String {
        return activity.array[it.toInt()]
      }
}
