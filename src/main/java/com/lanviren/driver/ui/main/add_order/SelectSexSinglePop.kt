/*
 * Wraps a focusable PopupWindow around a plain ListView of the given strings with a white
 * background, sized to the anchor's width.
 */
package com.lanviren.driver.ui.main.add_order

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * 单选列表: the items drop down below the anchor; a tap closes it and calls back with the item and
 * its index.
 */
class SelectSexSinglePop(context: Context, list: ArrayList<String>, anchor: View, c: C, onDismiss: (PopupWindow) -> Unit) {
    interface C {
        fun clickCallBack(s: String, int: Int)
    }

    /**
     * anchor.width is read once, at construction; the anchor later passed to showPopupWindow only
     * sets the position.
     */
    private val pop = PopupWindow(ListView(context).apply {
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, list)
    }, anchor.width, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    init {
        pop.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        pop.setOnDismissListener { onDismiss(pop) }
        (pop.contentView as ListView).setOnItemClickListener { _, _, position, _ ->
            pop.dismiss()
            // pop.dismiss() above has already fired onDismiss, so the caller's callback runs with
            // the popup closed.
            c.clickCallBack(list[position], position)
        }
    }

    fun showPopupWindow(anchor: View) = pop.showAsDropDown(anchor)
}
