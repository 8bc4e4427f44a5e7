package com.lanviren.driver.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

class BottomBarUtils private constructor() {
    companion object {
        private val instance = BottomBarUtils()

        @JvmStatic
        fun getInstans() = instance
    }

    /** Height of the system navigation bar from the framework resources, 0 if there is none. */
    fun getNavigationBarHeight(ctx: Context): Int {
        // getIdentifier gives 0 when the framework has no such dimen, hence the id > 0 check.
        val id = ctx.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) ctx.resources.getDimensionPixelSize(id) else 0
    }

    /** The navigation bar height if the bar takes room below the app's display area, else 0. */
    fun getNavigationBarHeightIfRoom(ctx: Context): Int {
        val display = (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val real = DisplayMetrics()
        val shown = DisplayMetrics()
        display.getRealMetrics(real)
        display.getMetrics(shown)
        // Real metrics include the bar and getMetrics leaves it out; e.g. real 2340 against shown
        // 2214 means the bar takes room.
        return if (real.heightPixels > shown.heightPixels) getNavigationBarHeight(ctx) else 0
    }
}
