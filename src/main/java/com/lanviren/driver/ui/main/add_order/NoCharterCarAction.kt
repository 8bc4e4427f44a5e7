/*
 * Handles the non-charter choice: it sets the activity's mode, updates the car-type label, shows
 * the seat-number row and closes the popup.
 */
package com.lanviren.driver.ui.main.add_order

import android.widget.LinearLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.utils.EasePopup.EasyPopup

/**
 * 不包车操作
 */
class NoCharterCarAction(
    private val activity: AddCityOrderActivity,
    private val pop: EasyPopup
) : () -> Unit {
    override fun invoke() {
        // SubmitClickHandler requires a non-empty seatNumber whenever travelMode is 1.
        activity.travelMode = 1
        activity.findViewById<TextView>(R.id.tv_car_type).text = "不包车"
        activity.findViewById<LinearLayout>(R.id.ll_select_number).visible()
        pop.dismiss()
    }
}
