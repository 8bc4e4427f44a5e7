/*
 * Lists order-setting entries from querySetOrders through OrderSettingAdapter. pathUrl, mapString
 * and mapObject supply the endpoint and parameters, and getDatas turns the raw response string
 * into the rows.
 */
package com.lanviren.driver.ui.mine

import android.view.View
import com.lanviren.driver.bean.SelectServerModeBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.OrderSettingAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class OrderSettingFragment : BaseRecyclerFragment<SelectServerModeBean.DataBean>(OrderSettingAdapter()) {
    override fun pathUrl(): String {
        return Api.querySetOrders
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String, Any> {
        // Sends only the common parameters from getMapByAny, with no type key, unlike the message
        // fragments.
        return getMapByAny()
    }

    override fun getDatas(response: String): MutableList<SelectServerModeBean.DataBean> {
        // Parses the whole response as SelectServerModeBean and returns its data list as the rows.
        val bean = gson.fromJson(response, SelectServerModeBean::class.java)
        return bean.data
    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun initView() {

    }

}
