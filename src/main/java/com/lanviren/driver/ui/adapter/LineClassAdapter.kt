/*
 * Lists the time slots of a line shift, each with a status label whose text, colour and click
 * action follow the slot's state. Tapping reserve or cancel sends a reservation request with the
 * slot id and the date in calendar. In the request's callback the slot's state switches between 2
 * and 3, and the whole list is redrawn.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.LineClassBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.utils.DateUtil

import java.util.Calendar

class LineClassAdapter : BaseRvAdapter<LineClassBean.DataBean>() {

    /**
     * Only the year-month-day of this calendar is sent with each request, formatted as yyyy-MM-dd.
     * It starts at the moment the adapter is created.
     */
    var calendar = Calendar.getInstance()
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineClassBean.DataBean?) {
        holder?.apply {
            itemView.findViewById<TextView>(R.id.tv_time).text = item!!.time

            // State 1 shows a grey "unavailable" label whose click does nothing. State 2 offers
            // cancelling (request type 2) and state 3 offers booking (type 1). Any other state
            // sets nothing, so a recycled row keeps its old label.
            when (item.state) {
                1 -> {
                    itemView.findViewById<TextView>(R.id.tv_statue).text = "不可预约"
                    itemView.findViewById<TextView>(R.id.tv_statue).textColor(context, R.color.gray_transcation_40)
                    itemView.findViewById<TextView>(R.id.tv_statue).clickDelay { }
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.tv_statue).text = "取消预约"
                    itemView.findViewById<TextView>(R.id.tv_statue).textColor(context, R.color.main_item_orange)
                    itemView.findViewById<TextView>(R.id.tv_statue).clickDelay {
                        reservation(2, item)
                    }
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.tv_statue).text = "预约"
                    itemView.findViewById<TextView>(R.id.tv_statue).textColor(context, R.color.main_item_orange)
                    itemView.findViewById<TextView>(R.id.tv_statue).clickDelay {
                        reservation(1, item)
                    }
                }
            }
        }
    }

    private fun reservation(type: Int, item: LineClassBean.DataBean) {
        val map = getMapByAny()
        map["lineShiftId"] = item.id
        map["time"] = DateUtil.getTime("yyyy-MM-dd", calendar.timeInMillis)
        map["type"] = type
        // Booking (type 1) turns the slot to state 2 and cancelling (type 2) turns it back to 3.
        // For example, tapping reserve on a state-3 slot makes it show the cancel label after the
        // call returns.
        context.callNet(Api.reservation, map = map) {
            if (type == 1)
                item.state = 2
            if (type == 2)
                item.state = 3
            notifyDataSetChanged()
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_line_class
    }
}
