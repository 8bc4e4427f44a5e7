/*
 * Collects picker looks, a selectable date range and an initial date, then build() hands them with
 * the listener to a TimePickerView; each setter returns the builder for chaining.
 */
package com.lanviren.driver.utils.citypickerview.picker.widget.builder

import android.content.Context
import com.lanviren.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import com.lanviren.driver.utils.citypickerview.picker.widget.view.PickerOptions
import com.lanviren.driver.utils.citypickerview.picker.widget.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private val options = PickerOptions()
    /**
     * Calendar months start at 0, so 0 is January and 11 is December; the time-of-day fields keep
     * the current clock time.
     */
    private var start = Calendar.getInstance().apply { set(1900, 0, 1) }
    private var end = Calendar.getInstance().apply { set(2100, 11, 31) }
    private var date = Calendar.getInstance()

    fun setTitleText(text: String) = apply { options.title = text }
    fun setSubmitText(text: String) = apply { options.submitText = text }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setBgColor(color: Int) = apply { options.bgColor = color }
    /**
     * The caller's Calendar objects are kept as given, not copied, so changing them before build()
     * changes the range.
     */
    fun setRangDate(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }
    fun setDate(date: Calendar) = apply { this.date = date }

    /** NumberPicker keeps its own row height; kept for the callers. */
    fun setLineSpacingMultiplier(multiplier: Float) = this

    fun build() = TimePickerView(context, options, start, end, date, listener)
}
