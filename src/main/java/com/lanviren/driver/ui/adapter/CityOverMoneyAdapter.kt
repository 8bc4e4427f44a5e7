/*
 * Shows each city entry's nickName and its payMoney, rounded by doubleTwo and followed by the 元
 * suffix.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.doubleTwo

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.OrderCityBean

class CityOverMoneyAdapter : BaseRvAdapter<OrderCityBean.CityDataBean>() {
    override fun getLayoutResId(viewType: Int) = R.layout.item_over_city_money
    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: OrderCityBean.CityDataBean?) {
        // With a null holder the safe-call assignment is skipped, including item!!. With a holder
        // present, a null item throws.
        holder?.itemView?.findViewById<TextView>(R.id.tv_name)?.text = item!!.nickName
        holder?.itemView?.findViewById<TextView>(R.id.tv_money_num)?.text = "${item.payMoney.doubleTwo()}元"
    }
}
