package com.lanviren.driver.utils.citypickerview.picker.widget.builder

import android.content.Context
import com.lanviren.driver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.lanviren.driver.utils.citypickerview.picker.widget.view.OptionsPickerView
import com.lanviren.driver.utils.citypickerview.picker.widget.view.PickerOptions

/**
 * Setters write into one PickerOptions that the built view keeps and reads at show(), so setter
 * calls after build() still change looks.
 */
class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private val options = PickerOptions()

    fun setTitleText(text: String) = apply { options.title = text }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setBgColor(color: Int) = apply { options.bgColor = color }
    fun setTitleBgColor(color: Int) = apply { options.titleBgColor = color }

    /** NumberPicker has no divider colour setting; kept for the callers. */
    fun setDividerColor(color: Int) = this

    /** [type] is kept for the callers (they pass 1); the columns come from setPicker / setNPicker. */
    fun <T> build(type: Int): OptionsPickerView<T> = OptionsPickerView(context, options, listener)
}
