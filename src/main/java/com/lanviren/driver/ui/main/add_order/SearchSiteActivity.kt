/*
 * Lets the user look up a place by typing, using AMap input tips limited to the city passed in the
 * intent, and returns the chosen place through EventBus. On opening, the list shows entries cached
 * under the intent's "type". Each nonempty edit replaces them with suggestions converted by the
 * adapter. Tapping a row stores it in that same cache and posts event 10029 before the screen
 * closes, so whatever receives the place must already be subscribed.
 */
package com.lanviren.driver.ui.main.add_order

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setTextChange
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.Tip
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.ui.adapter.SearchSitedapter
import com.lanviren.driver.utils.Cache.CacheKey
import org.greenrobot.eventbus.EventBus

class SearchSiteActivity : MyBaseActivity() {


    val siteSearchAdapter:SearchSitedapter by lazy { SearchSitedapter() }
    var currentCityName: String? = ""
    /**
     * Keys both the history that is read on opening and the history that is written on selection,
     * so each kind of search keeps its own list.
     */
    val type by lazy { intent.getStringExtra("type") }
    override fun setContentView() {
        setContentView(R.layout.activity_search_site)
    }

    override fun initView() {
        setTitleText("搜索地点")
        findViewById<RecyclerView>(R.id.recycler_view_site).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view_site).adapter = siteSearchAdapter

        // Before anything is typed, the list holds the cached history for this type.
        siteSearchAdapter.data.addAll(CacheKey.getSiteList(type))
        siteSearchAdapter.notifyDataSetChanged()
    }

    override fun setOnclick() {
        // The intent's city name is shown in the header and passed as the city for every tip
        // search.
        currentCityName=intent.getStringExtra("currentCityName")
        findViewById<TextView>(R.id.tv_city_name).text =currentCityName
        findViewById<EditText>(R.id.tv_search).setTextChange {
            if (it.isNotEmpty()) {
                AMapKit.searchSite(this,it,currentCityName!!,object : Inputtips.InputtipsListener{
                    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
                        // A null or empty tip list leaves the list unchanged, so earlier
                        // suggestions or the history stay visible.
                        if (tipList.isNullOrEmpty().not()) {
                            siteSearchAdapter.data.clear()
                            siteSearchAdapter.data.addAll(siteSearchAdapter.setDateSite(tipList!!))
                            siteSearchAdapter.notifyDataSetChanged()
                        }
                    }

                })
            }
        }
            siteSearchAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener{
                override fun onItemClick(view: View, i: Int) {
                    val bean = siteSearchAdapter.data[i]
                    // The place is saved to the history before the event is posted, so it appears
                    // the next time this screen opens with the same type.
                    CacheKey.saveSiteList(bean,type)
                    //跳转到订单地址
                    EventBus.getDefault().post(BaseEvent(10029,bean.lat.toString(),bean.lng.toString(),bean.site+","+bean.siteDetail))
                    finish()
                }

            })

        findViewById<TextView>(R.id.tv_cancel).clickDelay {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_clear).clickDelay {
            // Writes an empty value under "searchSite" and empties the list on screen.
            CacheKey.putKeyStr("searchSite","")
            siteSearchAdapter.data.clear()
            siteSearchAdapter.notifyDataSetChanged()
        }

    }
}
