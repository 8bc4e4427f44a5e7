/*
 * Lists event history, with the time and the carryOutStr status text in each row and the status
 * colored by carryOut.
 */
package com.lanviren.driver.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.EventHistoryBean

class HistoryEventAdapter : BaseRvAdapter<EventHistoryBean.DataBean>() {
    override fun getLayoutResId(viewType: Int) = R.layout.item_history_event
    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: EventHistoryBean.DataBean?) {
        holder?.itemView?.findViewById<TextView>(R.id.tv_time)?.text = item!!.time
        holder?.itemView?.findViewById<TextView>(R.id.tv_statue)?.text = item.carryOutStr
        // Only carryOut == 1 gets #45B494. Any other value, including codes not listed here, falls
        // to #68C337.
        holder?.itemView?.findViewById<TextView>(R.id.tv_statue)?.setTextColor(
            Color.parseColor(if (item.carryOut == 1) "#45B494" else "#68C337")
        )
    }
}
