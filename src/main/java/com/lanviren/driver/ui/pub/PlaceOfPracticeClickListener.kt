/*
 * On tap, hides the soft keyboard for the second form section, then opens the region picker,
 * sending the choice to PlaceOfPracticeCallback.
 */
package com.lanviren.driver.ui.pub

import android.view.View
import android.widget.LinearLayout
import com.lanviren.driver.R
import com.lanviren.driver.utils.MyUtils

class PlaceOfPracticeClickListener(private val activity: BecomeDriverActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        MyUtils.getInstans().hideKeyboard(activity.findViewById<LinearLayout>(R.id.ll_driver_two))
        activity.showCityPop(PlaceOfPracticeCallback(activity))   //显示地址选择
    }
}
