/*
 * Fills one or two NumberPicker columns, added through BasePickerView.addColumn, with the string
 * forms of given lists and reports the chosen indexes on submit. setPicker refills only the first
 * column; setNPicker also creates the second column on its first call and reuses it on later
 * calls.
 */
package com.lanviren.driver.utils.citypickerview.picker.widget.view

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.lanviren.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener

/** One or two independent columns showing the items' toString(). */
class OptionsPickerView<T>(context: Context, options: PickerOptions, private val listener: OnOptionsSelectListener) :
    BasePickerView(context, options) {
    private val first = addColumn()
    private var second: NumberPicker? = null

    fun setPicker(items: List<T>) = fill(first, items)

    fun setNPicker(items: List<T>, items2: List<T>) {
        fill(first, items)
        val column = second ?: addColumn()
        second = column
        fill(column, items2)
    }

    private fun fill(picker: NumberPicker, items: List<T>) {
        // Clearing the old labels first means the old label array is never read against the new
        // range.
        picker.displayedValues = null
        picker.minValue = 0
        // An empty list still gets index 0, with a single empty label.
        picker.maxValue = maxOf(items.size - 1, 0)
        picker.displayedValues = if (items.isEmpty()) arrayOf("") else items.map { it.toString() }.toTypedArray()
        picker.value = 0
    }

    override fun onSubmit(v: View) {
        // Without a second column its index is reported as 0; the third index is always 0.
        listener.onOptionsSelect(v, first.value, second?.value ?: 0, 0)
    }
}
