/*
 * Keeps year, month (1–12) and day columns so that every selectable date lies between start and
 * end, and reports the chosen date on submit. The month range depends on the year, and the day
 * range depends on both. For that reason updateRanges runs whenever the year or month column
 * changes; the day column needs no listener.
 */
package com.lanviren.driver.utils.citypickerview.picker.widget.view

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.lanviren.driver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import java.util.Calendar

/** Year / month / day columns kept within [start, end], starting at [date]. */
class TimePickerView(
    context: Context,
    options: PickerOptions,
    private val start: Calendar,
    private val end: Calendar,
    private val date: Calendar,
    private val listener: OnTimeSelectListener
) : BasePickerView(context, options) {
    private val year = addColumn()
    private val month = addColumn()
    private val day = addColumn()

    init {
        setRange(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR))
        year.value = date.get(Calendar.YEAR)
        // Each value is set only after the range it depends on is updated, so the initial month
        // and day are checked against the right limits.
        updateRanges()
        month.value = date.get(Calendar.MONTH) + 1
        updateRanges()
        day.value = date.get(Calendar.DAY_OF_MONTH)
        val listener = NumberPicker.OnValueChangeListener { _, _, _ -> updateRanges() }
        year.setOnValueChangedListener(listener)
        month.setOnValueChangedListener(listener)
    }

    private fun updateRanges() {
        val y = year.value
        val atStart = y == start.get(Calendar.YEAR)
        val atEnd = y == end.get(Calendar.YEAR)
        setRange(month, if (atStart) start.get(Calendar.MONTH) + 1 else 1, if (atEnd) end.get(Calendar.MONTH) + 1 else 12)
        val m = month.value
        // This is built on day 1 so set() cannot roll over; month 2 of a leap year gives 29.
        val days = Calendar.getInstance().apply { set(y, m - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        setRange(
            day,
            if (atStart && m == start.get(Calendar.MONTH) + 1) start.get(Calendar.DAY_OF_MONTH) else 1,
            if (atEnd && m == end.get(Calendar.MONTH) + 1) end.get(Calendar.DAY_OF_MONTH) else days
        )
    }

    private fun setRange(picker: NumberPicker, min: Int, max: Int) {
        // Dropping the minimum to 0 first lets maxValue take any value; NumberPicker then pulls
        // the current value into each new bound, e.g. day 31 becomes 30.
        picker.minValue = 0
        picker.maxValue = max
        picker.minValue = min
    }

    override fun onSubmit(v: View) {
        // The clone keeps date unchanged and carries over its time-of-day fields; the month column
        // is 1-based, Calendar's months 0-based.
        val chosen = date.clone() as Calendar
        chosen.set(year.value, month.value - 1, day.value)
        listener.onTimeSelect(chosen.time, v)
    }
}
