/*
 * Shows consecutive dates, each as month/day over a weekday label, and highlights the row at
 * selectPosition in white on color_81AD5A. getAllDate builds the Calendar list from a start
 * moment, and getWeekName picks each label. No click handler is set here, so selectPosition
 * changes only when it is assigned from outside.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder

import kotlinx.android.synthetic.main.item_time_select.view.*

import java.util.ArrayList
import java.util.Calendar

class TimeSelectAdapter : BaseRvAdapter<Calendar>() {

    var selectPosition = 0

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_time_select
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: Calendar?) {
        holder?.let {

            val week = getWeekName(item!!)
            // Calendar.MONTH counts from 0, so 5 March reads month 2 and prints 3/5.
            holder.itemView.tv_time.text = "${item[Calendar.MONTH] + 1}/${item[Calendar.DAY_OF_MONTH]}\n${week}"

            if (selectPosition == holder.adapterPosition) {
                holder.itemView.tv_time.textColor(context, R.color.white)
                holder.itemView.tv_time.setBackgroundResource(R.color.color_81AD5A)
            } else {
                holder.itemView.tv_time.textColor(context, R.color.black_333333)
                holder.itemView.tv_time.setBackgroundResource(R.color.white)
            }
        }
    }

    private fun getWeekName(item: Calendar): String {
        // Only the day of year is compared, so the same day of year in another year also gets the
        // today label.
        if (item.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            return "今天"
        }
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
        repeat(6) {
            val calendarIn = Calendar.getInstance()
            // Each step adds whole 24-hour spans, e.g. it = 5 adds 432,000,000 ms, which still
            // fits in Int before being added to the Long time.
            calendarIn.timeInMillis = calendar.timeInMillis + it * 1000 * 24 * 3600
            list.add(calendarIn)
        }
        return list
    }


}
