package com.lanviren.driver.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatesBarUtil {
    /** Content under a transparent status bar with dark icons (for light pages). */
    fun fullScreenLightMode(activity: Activity?) = fullScreen(activity, true)

    /** Content under a transparent status bar with light icons (for dark pages). */
    fun fullScreenDarkMode(activity: Activity?) = fullScreen(activity, false)

    private fun fullScreen(activity: Activity?, light: Boolean) {
        val window = activity?.window ?: return
        // Translucent status must be cleared, or its tint overrides the transparent colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN draws content under the status bar; LAYOUT_STABLE keeps insets steady
        // as bars change.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (light) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Assigned, not OR-ed, so any earlier system UI flags are dropped.
        window.decorView.systemUiVisibility = flags
    }
}
