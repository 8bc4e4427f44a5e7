package com.lanviren.driver.ui.adapter

import android.view.View

import com.amap.api.services.help.Tip
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import kotlinx.android.synthetic.main.item_search_site.view.*

class SearchSitedapter : BaseRvAdapter<SearchSitedapter.SiteBean>() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_search_site

    // item is dereferenced with !!, so the data list must hold no nulls.
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SiteBean?) {
        holder?.apply {
            itemView.tv_title.text = item!!.site
            itemView.tv_detail.text = item.siteDetail
        }
    }


    class SiteBean {
        var site: String = "" // 地点
        var siteDetail: String = "" // 完整地点
        var lat = 0.0 // 纬度
        var lng = 0.0
        /**
         * Every converted tip keeps the default "1".
         */
        var type = "1"
    }

    // Builds a new list from the search tips without touching the adapter's data; a tip without a
    // point (a category or keyword suggestion) is no place and is left out.
    fun setDateSite(list: List<Tip>): List<SiteBean> {
        val tempList = arrayListOf<SiteBean>()
        for (item in list) {
            if (item.point == null) continue
            val temp = SiteBean()
            temp.lat = item.point.latitude
            temp.lng = item.point.longitude
            temp.site = item.name
            temp.siteDetail = item.address
            tempList.add(temp)
        }
        return tempList
    }

}
