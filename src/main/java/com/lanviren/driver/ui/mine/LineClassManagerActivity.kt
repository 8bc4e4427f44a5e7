/*
 * Lists lines by filling in BaseRecyclerActivity's hooks. pathUrl and mapObject give the request,
 * getDatas turns the raw response into LineBean.DataBeanX items, and getAdapter and
 * getlayoutManager control how they are shown. Tapping an item opens LineClassManagerDetActivity
 * with that line's id and today's date.
 */
package com.lanviren.driver.ui.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRecyclerActivity
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.bean.LineBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.LineAdapter
import com.lanviren.driver.utils.DateUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.jetbrains.anko.startActivity

/**
 * 线路班次管理
 */
class LineClassManagerActivity : BaseRecyclerActivity<LineBean.DataBeanX>() {
    override fun getDatas(t: String): MutableList<LineBean.DataBeanX> {
        // Parses the raw response string with gson and returns its data list as it is.
        val lineBean = gson.fromJson(t, LineBean::class.java)
        return lineBean.data
    }
    override fun pathUrl(): String {
         return Api.scanCodeQueryLines
    }
    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }
    /**
     * Lazy, so getAdapter and the click handler use the same adapter instance and position indexes
     * its data.
     */
    val lineAdapter by lazy { LineAdapter() }
    override fun getAdapter(): BaseRvAdapter<LineBean.DataBeanX> {
        return lineAdapter
    }
    override fun getlayoutManager(): RecyclerView.LayoutManager {
       return  LinearLayoutManager(this)
    }
    override fun setOnItemClickListener(view: View, position: Int) {
        val bean = lineAdapter.data[position]
        // The id is sent as a String because the detail screen reads it with getStringExtra. The
        // date is today in yyyy-MM-dd, which the detail screen uses as its starting day.
        startActivity<LineClassManagerDetActivity>("lineId" to bean.id.toString(),"time" to   DateUtil.getTime("yyyy-MM-dd",System.currentTimeMillis()))
    }
    override fun initView() {
       setTitleText("线路班次管理")
        // Turns off pull-up loading in the base layout's refresh view.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
    }
    override fun setOnclick() {

    }
}
