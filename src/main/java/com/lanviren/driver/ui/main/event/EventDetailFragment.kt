/*
 * Lists the event entries for one time value. The base recycler fragment fetches them from
 * queryHistoryActivityInfo and parses them into MineEventAdapter rows. When a time is present, a
 * header row showing it sits above the list.
 */
package com.lanviren.driver.ui.main.event

import android.view.View
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.bean.EventBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.createView
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.MineEventAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class EventDetailFragment: BaseRecyclerFragment<EventBean.DataBean>(MineEventAdapter()) {
    override fun pathUrl(): String {
        return Api.queryHistoryActivityInfo
    }

    override fun mapObject(): HashMap<String, Any> {
        val map = getMapByAny()
        // A missing time argument is sent as an empty string rather than left out of the request.
        map["time"] = time ?: ""
        return map
    }

    override fun getDatas(t: String): List<EventBean.DataBean> {
        val bean = gson.fromJson(t, EventBean::class.java)
        return bean.data
    }

    val time by lazy { arguments?.getString("time") }
    override fun initView() {
    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun mapString(): HashMap<String,String>? {
        return null
    }

    /**
     * Calls super.init first so the base list setup exists before the header is added. A null or
     * empty time adds no header.
     */
    override fun init() {
        super.init()
        setNothingMessages("")
        if (time.isNullOrEmpty().not()){
            val cotentView = createView(R.layout.item_time,context!!)
            cotentView.findViewById<TextView>(R.id.tv_time).text = time
            addTopView(cotentView)
        }
    }


}
