/*
 * Deduction list for DelMoneyDetailActivity: requests queryPenalties with the default map from
 * getMapByAny and parses the reply into DelMoneyDetailBean rows for DelMoneyDetailAdapter.
 */
package com.lanviren.driver.ui.mine.money_bag

import android.view.View
import com.lanviren.driver.bean.DelMoneyDetailBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.DelMoneyDetailAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class DelMoneyDetailFragment : BaseRecyclerFragment<DelMoneyDetailBean.DataBean>(DelMoneyDetailAdapter()) {

    override fun initView() {

    }

    override fun pathUrl(): String {
        return Api.queryPenalties
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun getDatas(response: String): List<DelMoneyDetailBean.DataBean>? {
        // A missing data field comes back as null rather than an empty list; invalid JSON makes
        // Gson throw.
        val baseBean = gson.fromJson(response, DelMoneyDetailBean::class.java)
        val data = baseBean.data
        return data
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    /**
     * Rows do nothing when tapped.
     */
    override fun onItemClick(view: View, position: Int) {
    }


}
