/*
 * Lists the current user's events from queryMyActivity into MineEventAdapter rows, using the base
 * fragment's request and parsing path. An optional time header can sit above the list.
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

class MineEventFragment: BaseRecyclerFragment<EventBean.DataBean>(MineEventAdapter()) {
    override fun pathUrl(): String {
        return Api.queryMyActivity
    }

    override fun mapObject(): HashMap<String, Any> {
        // setPull(false) runs each time the request parameters are built, before the base fragment
        // sends the request.
        setPull(false)
        return getMapByAny()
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

    /**
     * super.init runs first so the base setup exists before addTopView. The header appears only
     * when a non-empty time argument was supplied.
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

    override fun mapString(): HashMap<String,String>? {
        return null
    }

}
