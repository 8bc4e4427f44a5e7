// Replacement for SmartRefreshLayout 1.x (SmartUtil): only the members this app calls.
package com.scwang.smartrefresh.layout.util

import android.content.res.Resources

object SmartUtil {
    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
