/*
 * Fills a list with the driver's business types. The base recycler fragment requests the
 * queryMyBusiness path with the getMapByAny parameters, and getDatas turns the response text into
 * rows for SelectServerModeAdapter. Item clicks and initView do nothing here, so selection is left
 * to the adapter.
 */
package com.lanviren.driver.ui.main

import android.view.View
import com.lanviren.driver.bean.SelectServerModeBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.SelectServerModeAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class SelectServerModeFragment : BaseRecyclerFragment<SelectServerModeBean.DataBean>(SelectServerModeAdapter()) {

    override fun pathUrl(): String {
        return Api.queryMyBusiness
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    /**
     * Returning null means no string parameter map is supplied.
     */
    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun getDatas(t: String): List<SelectServerModeBean.DataBean> {
        return gson.fromJson(t,SelectServerModeBean::class.java).data
    }

    override fun initView() {

    }
}
