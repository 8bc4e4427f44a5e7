// Replacement for XUI (DensityUtils): only the members this app calls.
package com.xuexiang.xui.utils

import android.content.res.Resources

object DensityUtils {
    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
