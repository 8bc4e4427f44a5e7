/*
 * Shows a drop-down of seat choices under the host activity's tv_select_people_num view and maps
 * the tapped label back to its seat value before calling back.
 */
package com.lanviren.driver.ui.main.add_order

import android.app.Activity
import android.content.Context
import android.view.View
import com.lanviren.driver.R

/**
 * 座位类型: a preset seat number or "自定义", listed below the row; calls back with (label, seat).
 */
class SelectCityRentCarNumberTypePop(private val context: Context, private val callback: OnSelectCallback) {
    interface OnSelectCallback {
        fun selectType(type: String, seat: String)
    }

    /**
     * linkedMapOf keeps insertion order, so the list reads 1人, 2人, 自定义, and 自定义 reports seat "0".
     */
    private val types = linkedMapOf("1人" to "1", "2人" to "2", "自定义" to "0")

    fun showPoPupWindow() {
        val anchor = (context as Activity).findViewById<View>(R.id.tv_select_people_num)
        SelectSexSinglePop(context, ArrayList(types.keys), anchor, object : SelectSexSinglePop.C {
            override fun clickCallBack(s: String, int: Int) = callback.selectType(s, types[s]!!)
        }) {}.showPopupWindow(anchor)
    }
}
