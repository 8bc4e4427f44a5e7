/*
 * Takes a picked home region, shows its three names in the dwell-address text views and saves them
 * on the activity's upload bean.
 */
package com.lanviren.driver.ui.pub

import android.widget.TextView
import com.lanviren.driver.R

class DwellAddressCallback(private val activity: BecomeDriverActivity) :
    (String, String, String, String) -> Unit {

    override fun invoke(province: String, city: String, area: String, areaCode: String) {
        activity.findViewById<TextView>(R.id.tv_dwell_province).text = province
        activity.findViewById<TextView>(R.id.tv_dwell_city).text = city
        activity.findViewById<TextView>(R.id.tv_dwell_area).text = area
        // The address is saved twice, once joined with no separator and once comma-separated
        // below. The area code is not used.
        activity.upBean.driverContactAddress = province + city + area
        activity.upBean.setDriverContactAddress_(province + "," + city + "," + area)
    }

}
