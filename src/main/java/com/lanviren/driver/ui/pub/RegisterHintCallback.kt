/*
 * Puts the hint text the activity fetched into the third step's hint view.
 */
package com.lanviren.driver.ui.pub

import android.widget.TextView
import com.lanviren.driver.R

class RegisterHintCallback(private val activity: BecomeDriverActivity) :
    (String) -> Unit {
    override fun invoke(hint: String) {
          activity.findViewById<TextView>(R.id.tv_hint_three).text=hint
    }
}
