package com.lanviren.driver.ui.pub

import android.widget.TextView
import com.lanviren.driver.R

class ServerModeLambda(private val activity: BecomeDriverActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        // Each comma-separated index turns into a type value, e.g. "0,2" gives arrayInt[0] and
        // arrayInt[2] joined by a comma.
        activity.upBean.type=it.split(",").joinToString(",",transform = ServerModeTypeLambda(activity))      //类型
        activity. findViewById<TextView>(R.id.tv_mode).text=it.split(",").joinToString(",",transform = ServerModeNameLambda(activity))      //类型
 
     }
}
