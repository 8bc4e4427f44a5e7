/*
 * Shows the shifts of one line for a chosen day. lineId and time come from the launching intent,
 * and mapObject sends both to Api.queryLineShiftInfo; getDatas parses the reply into items for
 * LineClassAdapter. A horizontal strip of dates from TimeSelectMineAdapter is added above the
 * list. Picking a date marks it, hands its Calendar to LineClassAdapter, rewrites time and calls
 * callRefresh, so the next request uses the new day. The mutable time field is the state shared
 * between that click handler and mapObject.
 */
package com.lanviren.driver.ui.mine

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRecyclerActivity
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.bean.LineClassBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.createView
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.LineClassAdapter
import com.lanviren.driver.ui.adapter.TimeSelectMineAdapter
import com.lanviren.driver.utils.DateUtil

import java.util.Calendar

/**
 * 线路班次管理
 */
class LineClassManagerDetActivity : BaseRecyclerActivity<LineClassBean.DataBean>() {
    override fun getDatas(t: String): MutableList<LineClassBean.DataBean> {
        val lineClassBean = gson.fromJson(t, LineClassBean::class.java)
        return lineClassBean.data
    }
    override fun pathUrl(): String {
       return Api.queryLineShiftInfo
    }
    override fun mapObject(): HashMap<String, Any> {
        // Built again for each request, so it always carries the current value of time.
        var  hashMap= getMapByAny()
            hashMap["lineId"]=lineId
            hashMap["time"]=time
        return  hashMap
    }
    val lineId by lazy {
       intent.getStringExtra("lineId")
    }
   /**
    * Starts as today's date but is replaced in initView by the "time" extra.
    */
   var time=DateUtil.getTime("yyyy-MM-dd",Calendar.getInstance().timeInMillis)
    val lineClassAdapter by lazy {LineClassAdapter() }
    override fun getAdapter(): BaseRvAdapter<LineClassBean.DataBean> {
       return lineClassAdapter
    }
    override fun getlayoutManager(): RecyclerView.LayoutManager {
        return  LinearLayoutManager(this)
    }
    override fun setOnItemClickListener(view: View, position: Int) {

    }
    override fun initView() {
        time=intent.getStringExtra("time")
        setTitleText("线路班次管理")
       val  view=createView(R.layout.view_line_class, this)
        addTopView(view)
        val rvTimes = view.findViewById<RecyclerView>(R.id.recycler_view_top)
        rvTimes.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTimes.adapter = timeSelectAdapter
        // The strip is filled once, with the dates getAllDate builds from the current moment.
        timeSelectAdapter.data.addAll(timeSelectAdapter.getAllDate(Calendar.getInstance()))
        timeSelectAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                    // Updates the highlighted date and redraws the strip before the list reloads.
                    timeSelectAdapter.selectPosition=position
               timeSelectAdapter.notifyDataSetChanged()
                lineClassAdapter.calendar=timeSelectAdapter.data[position]
                // time must be set before callRefresh, because the reload reads it through
                // mapObject. For example, picking a date whose Calendar is the 3rd of a month
                // gives a time string ending in "-03".
                time=  DateUtil.getTime("yyyy-MM-dd",timeSelectAdapter.data[position].timeInMillis)
                callRefresh()
            }
        })
    }
    val timeSelectAdapter by lazy { TimeSelectMineAdapter() }
    var list: MutableList<Calendar> = arrayListOf()
    /**
     * First greys all three day labels, then colours one orange: type 0 marks tv_now_day, 1 marks
     * tv_next_day and 2 marks tv_more_day. Any other value leaves all three grey.
     */
    fun  allGray(view:View,type:Int){
        val ctx=this
        view.findViewById<TextView>(R.id.tv_now_day).textColor(ctx,R.color.select_gray_line)
        view.findViewById<TextView>(R.id.tv_more_day).textColor(ctx,R.color.select_gray_line)
        view.findViewById<TextView>(R.id.tv_next_day).textColor(ctx,R.color.select_gray_line)
        if (type==0){
            view.findViewById<TextView>(R.id.tv_now_day).textColor(ctx,R.color.main_item_orange)
        }
        if (type==1){
            view.findViewById<TextView>(R.id.tv_next_day).textColor(ctx,R.color.main_item_orange)
        }
        if (type==2){
            view.findViewById<TextView>(R.id.tv_more_day).textColor(ctx,R.color.main_item_orange)
        }
    }
    override fun setOnclick() {

    }
}
