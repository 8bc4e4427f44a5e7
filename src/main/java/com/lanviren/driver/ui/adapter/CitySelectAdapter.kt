/*
 * Each row is a city group with the group's name and a nested RecyclerView of its sites. The
 * nested list gets a fresh SelectCityDetailAdapter laid out by a ChipsLayoutManager. The group
 * name is handed down as parentName, so the inner adapter knows which city its sites belong to.
 */
package com.lanviren.driver.ui.adapter

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.SitePointBean

class CitySelectAdapter : BaseRvAdapter<SitePointBean.DataBean>() {
    override fun getLayoutResId(viewType: Int) = R.layout.item_city_select
    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: SitePointBean.DataBean?) {
        if (holder != null) {
            // A new layout manager and adapter are built on every bind, so a recycled row never
            // keeps the previous group's sites. Chips are centered, with at most 7 in a row.
            val manager = ChipsLayoutManager.newBuilder(context)
                .setChildGravity(Gravity.CENTER)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(7)
                .setOrientation(1)
                .setRowStrategy(1)
                .withLastRow(true)
                .build()
            holder.itemView.findViewById<TextView>(R.id.tv_city_name).text = item!!.name
            val adapter = SelectCityDetailAdapter()
            // A null name becomes an empty string for parentName, while the title above takes name
            // as it is.
            adapter.parentName = item.name ?: ""
            holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_point).layoutManager =
                manager
            holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_point).adapter = adapter
            // Sites are appended to the new adapter's still-empty data list. notifyDataSetChanged
            // then draws them.
            adapter.data.addAll(item.sites)
            adapter.notifyDataSetChanged()
        }

    }
}
