/*
 * Holds the picker colours and texts, and a base class that builds a bottom dialog: a bar with 取消,
 * a centred title and a submit button above a row of NumberPicker columns added by subclasses
 * through addColumn. Submit calls onSubmit and then dismisses; cancel only dismisses. Each show
 * makes a new Dialog but reuses the same columns, so pickers keep their values between shows.
 */
package com.lanviren.driver.utils.citypickerview.picker.widget.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/** Looks of a picker, set through its builder. */
class PickerOptions {
    var title = ""
    var submitText = "确定"
    var cancelColor = Color.BLACK
    var submitColor = Color.BLACK
    var bgColor = Color.WHITE
    var titleBgColor = Color.WHITE
}

/** A bottom dialog: 取消 / title / submit over a row of NumberPicker columns. */
abstract class BasePickerView(protected val context: Context, private val options: PickerOptions) {
    private val columns = LinearLayout(context)

    protected fun addColumn(): NumberPicker {
        val picker = NumberPicker(context)
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values change only by scrolling or tapping.
        picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Width 0 with weight 1 splits the row evenly, e.g. three columns each get a third.
        columns.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return picker
    }

    /** Called by the submit button before the dialog closes. */
    protected abstract fun onSubmit(v: View)

    fun show() {
        val dialog = Dialog(context)
        val cancel = button("取消", options.cancelColor)
        val submit = button(options.submitText, options.submitColor)
        val title = TextView(context)
        title.text = options.title
        title.gravity = Gravity.CENTER
        val bar = LinearLayout(context)
        bar.setBackgroundColor(options.titleBgColor)
        bar.addView(cancel)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(submit)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(options.bgColor)
        root.addView(bar)
        (columns.parent as? ViewGroup)?.removeView(columns)
        root.addView(columns)
        cancel.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener {
            onSubmit(it)
            dialog.dismiss()
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    private fun button(text: String, color: Int): TextView {
        val view = TextView(context)
        view.text = text
        view.setTextColor(color)
        // 16 dp converted to pixels, e.g. 48 px at density 3.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        view.setPadding(pad, pad, pad, pad)
        return view
    }
}
