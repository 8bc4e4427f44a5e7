package com.lanviren.driver.utils.citypickerview.picker.widget.listener

import android.view.View
import java.util.Date

/** Called by the time picker's confirm button with the chosen day. */
fun interface OnTimeSelectListener {
    /**
     * date keeps the time of day of the builder's date.
     */
    fun onTimeSelect(date: Date, v: View?)
}
