/*
 * Shows the lines for the current driver between a start and an end point and hands the chosen one
 * back to the caller. The base recycler activity requests pathUrl with the parameters from
 * mapObject and parses the reply with getDatas into selectLineAdapter. A tap on an item posts the
 * choice on EventBus and closes the screen.
 */
package com.lanviren.driver.ui.main.add_order

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.BaseRecyclerActivity
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.bean.LineBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.netUtls.getUserId
import com.lanviren.driver.ui.adapter.SelectLineAdapter

import org.greenrobot.eventbus.EventBus

class SelectLineActivity:BaseRecyclerActivity<LineBean.DataBeanX>() {

    /**
     * Both ids come from the launching intent and are read on first use, which is when mapObject
     * builds the request.
     */
    val endId by lazy { intent.getStringExtra("endId") }
    val startId by lazy { intent.getStringExtra("startId") }
    override fun getDatas(t: String): List<LineBean.DataBeanX> {
        val bean = gson.fromJson(t, LineBean::class.java)
        return bean.data
    }

    override fun pathUrl(): String {
        return Api.queryLines_by_line
    }

    override fun mapObject(): HashMap<String, Any> {
        val map = getMapByAny()
        map["driverId"] = getUserId()
        map["endId"] = endId
        map["startId"] = startId
        return map
    }

    override fun getAdapter(): BaseRvAdapter<LineBean.DataBeanX> {
        return selectLineAdapter
    }

    override fun getlayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun setOnItemClickListener(view: View, position: Int) {
       // Posts code 10026 with the tapped line's id as a string and its name. The caller learns
       // the choice only through this event, so the code must match its subscriber.
       EventBus.getDefault().post(BaseEvent(10026,selectLineAdapter.data[position].id.toString(),selectLineAdapter.data[position].name))
        onBackPressed()
    }

    val selectLineAdapter:SelectLineAdapter by lazy { SelectLineAdapter() }
    override fun initView() {
        setTitleText("选择线路")
    }

    override fun setOnclick() {

    }

}
