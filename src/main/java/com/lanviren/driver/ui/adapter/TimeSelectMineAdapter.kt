/*
 * Shows seven consecutive dates as month and day text, colouring the row at selectPosition
 * main_yellow_qia and the rest black_333333. getAllDate builds the list from a start time, and
 * selectPosition has no click handler here, so the caller sets it.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder

import kotlinx.android.synthetic.main.item_time_select_mine.view.*

import java.util.ArrayList
import java.util.Calendar

class TimeSelectMineAdapter : BaseRvAdapter<Calendar>() {

    var selectPosition = 0

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_time_select_mine
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: Calendar?) {
        holder?.let {

            getWeekName(item!!)
            // Calendar.MONTH is zero-based, hence the + 1.
            holder.itemView.tv_time.text = "${item[Calendar.MONTH] + 1}月${item[Calendar.DAY_OF_MONTH]}日"

            if (selectPosition == holder.adapterPosition) {
                holder.itemView.tv_time.textColor(context, R.color.main_yellow_qia)
            } else {
                holder.itemView.tv_time.textColor(context, R.color.black_333333)
            }
        }
    }

    private fun getWeekName(item: Calendar): String {
        if (item.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            return "今天"
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); any other value yields an empty
        // string.
        return when (item.get(Calendar.DAY_OF_WEEK)) {
            1 -> "周日"
            2 -> "周一"
            3 -> "周二"
            4 -> "周三"
            5 -> "周四"
            6 -> "周五"
            7 -> "周六"
            else -> ""
        }
    }

    fun getAllDate(calendar: Calendar): List<Calendar> {
        val list = ArrayList<Calendar>()
        repeat(7) {
            val calendarIn = Calendar.getInstance()
            // Offsets are whole 24-hour spans in milliseconds from the input, so its time of day
            // carries over to every entry.
            calendarIn.timeInMillis = calendar.timeInMillis + it * 1000 * 24 * 3600
            list.add(calendarIn)
        }
        return list
    }


}
