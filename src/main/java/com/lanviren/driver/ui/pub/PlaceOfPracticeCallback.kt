/*
 * Takes a picked practice region, shows its names, saves the region on the upload bean and asks
 * the activity to load data for that area code.
 */
package com.lanviren.driver.ui.pub

import android.widget.TextView
import com.lanviren.driver.R

class PlaceOfPracticeCallback(private val activity: BecomeDriverActivity) :
    (String, String, String, String) -> Unit {
    override fun invoke(province: String, city: String, area: String, areaCode: String) {
        activity.findViewById<TextView>(R.id.tv_province).text = province
        activity.findViewById<TextView>(R.id.tv_city).text = city
        activity.findViewById<TextView>(R.id.tv_area).text = area
        // Unlike the home address, placeOfEmployment gets the area code, not the names.
        activity.upBean.placeOfEmployment = areaCode
        activity.upBean.setPlaceOfPractice(province + "," + city + "," + area)
        activity.callNetImg(areaCode)
    }
}
