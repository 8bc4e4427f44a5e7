/*
 * On tap, hides the soft keyboard for the second form section, then opens the region picker, whose
 * choice fills the home address.
 */
package com.lanviren.driver.ui.pub

import android.view.View
import android.widget.LinearLayout
import com.lanviren.driver.R
import com.lanviren.driver.utils.MyUtils

class DwellAddressClickListener(private val activity: BecomeDriverActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        MyUtils.getInstans().hideKeyboard(activity.findViewById<LinearLayout>(R.id.ll_driver_two))
        activity.showCityPop(DwellAddressCallback(activity))
   }
}
