/*
 * Takes comma-separated index strings such as "0,2" and writes the matching arrayInt values into
 * upBean.type and the matching array names into tv_mode, each comma-joined.
 */
package com.lanviren.driver.ui.pub

import android.widget.TextView
import com.lanviren.driver.R

class ServerModeCallback(private val activity: BecomeDriverActivity) : (String) -> Unit {
    override fun invoke(positions: String) {
        activity.upBean.type=positions.split(",").joinToString(",",transform = ServerModeTypeTransform(activity))      //类型
        activity. findViewById<TextView>(R.id.tv_mode).text=positions.split(",").joinToString(",",transform = ServerModeNameTransform(activity))      //类型
 
     }
}
