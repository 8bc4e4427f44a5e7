/*
 * Lists past event groups from queryHistoryActivity with no extra request parameters. A tap on a
 * row opens EventDetailActivity for that row's time.
 */
package com.lanviren.driver.ui.main.event

import android.view.View

import com.lanviren.driver.bean.EventHistoryBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.HistoryEventAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

import org.jetbrains.anko.startActivity

class HistoryEventFragment: BaseRecyclerFragment<EventHistoryBean.DataBean>(HistoryEventAdapter()) {
    override fun pathUrl(): String {
        return Api.queryHistoryActivity
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun getDatas(t: String): List<EventHistoryBean.DataBean> {
        val bean = gson.fromJson(t, EventHistoryBean::class.java)
        return bean.data
    }

    override fun initView() {

    }


    override fun onItemClick(view: View, position: Int) {
        // The cast holds because the constructor passes a HistoryEventAdapter to the base class.
        val adapter = adapter as HistoryEventAdapter
       // The row's time must be non-null, or this tap throws. It becomes the detail screen's time
       // extra, which EventDetailActivity forwards to its fragment as the request filter.
       val time= adapter.data[position].time!!
        context.startActivity<EventDetailActivity>("title" to "任务详情","time" to time)
    }

    override fun mapString(): HashMap<String,String>? {
        return null
    }

}
