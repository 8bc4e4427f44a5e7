/*
 * Lists ride orders as rows with a checkbox, and a row whose orderState is 6 or more is dimmed
 * with its checkbox hidden and disabled. Checking a box writes straight into the item's isSelect,
 * so the data list itself holds the selection, and selectIds joins the orderIds of the selected
 * items.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.OrderCityBean

import kotlinx.android.synthetic.main.item_select_people.view.*

class SelectPeopleAdapter:BaseRvAdapter<OrderCityBean.CityDataBean>() {
    var selectItem:OrderCityBean.CityDataBean? = null

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_select_people
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: OrderCityBean.CityDataBean?) {
        holder?.itemView?.tv_name?.text = item!!.nickName
        // Keeps the first 16 characters of travelTime, and a shorter string makes substring throw.
        holder?.itemView?.tv_time?.text = "${item.travelTime.substring(0,16)}/${item.peopleNumber}人乘车"
        holder?.itemView?.tv_start_address?.text = item.startAddress
        holder?.itemView?.tv_end_address?.text = item.endAddress
        holder?.itemView?.smooth_cb?.isEnabled = item.orderState < 6
        if (item.orderState >= 6){
            holder?.itemView?.alpha = 0.5f
            holder?.itemView?.smooth_cb?.gone()
        }else{
            holder?.itemView?.alpha = 1f
            holder?.itemView?.smooth_cb?.visible()
        }

        holder?.itemView?.smooth_cb?.setOnCheckedChangeListener{_,_ ->
            item.isSelect = holder.itemView.smooth_cb.isChecked
        }
        // Set after this item's listener, so a recycled row shows this item's choice.
        holder?.itemView?.smooth_cb?.isChecked = item.isSelect
    }

    fun selectIds(): String {
        var ids = ""
        data.forEach {
            // Walks the whole list and puts a comma before every id except the first one added, so
            // selected orderIds 7 and 9 give "7,9" and no selection gives "".
            ids = if (it.isSelect) {
                "$ids${if (ids.isEmpty()) {
                    it.orderId.toString()
                } else {
                    ",${it.orderId}"
                }}"
            } else {
                "$ids"
            }
        }
        return ids
    }


}
