/*
 * Lists orders from the order-list endpoint in a recycler fragment that uses MainAdapter. The
 * overrides give the base class the path and an object map carrying state, and getDatas parses the
 * JSON reply into OrderListBean rows. mapString returns null, and item clicks do nothing.
 */
package com.lanviren.driver.ui.main

import android.view.View

import com.lanviren.driver.bean.OrderListBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.MainAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

import java.util.HashMap

class MainFragment : BaseRecyclerFragment<OrderListBean.DataBean>(MainAdapter()) {
    /**
     * Sent as the state parameter. It defaults to 1, and no code in this class changes it.
     */
    var state = 1
    override fun onItemClick(convertView: View, position: Int) {
    }


    override fun initView() {
    }
    override fun pathUrl(): String {
        return Api.queryOrderList
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String, Any>? {
        var map = getMapByAny()
        map.put("state", state)
        return map
    }

    override fun getDatas(t: String): MutableList<OrderListBean.DataBean> {
        // The parsed data list is returned as is.
        var bean=gson.fromJson(t, OrderListBean::class.java)
        return bean.data
    }
}
