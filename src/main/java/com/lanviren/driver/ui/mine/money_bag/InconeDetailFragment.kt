/*
 * Income list for IncomeDetailActivity: requests queryActivityIncome with the map from getMapByAny
 * and turns the reply into InComeDetailBean rows drawn by ImcomeDetailAdapter.
 */
package com.lanviren.driver.ui.mine.money_bag

import android.view.View
import com.lanviren.driver.bean.InComeDetailBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.ImcomeDetailAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class InconeDetailFragment : BaseRecyclerFragment<InComeDetailBean.DataBean>(ImcomeDetailAdapter()) {

    override fun initView() {

    }

    override fun pathUrl(): String {
        return Api.queryActivityIncome
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    override fun getDatas(response: String): List<InComeDetailBean.DataBean>? {
        // Returns the data list unchanged, or null when the response has none; Gson throws on
        // malformed JSON.
        val baseBean = gson.fromJson(response, InComeDetailBean::class.java)
        val data = baseBean.data
        return data
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    /**
     * Tapping a row has no effect.
     */
    override fun onItemClick(view: View, position: Int) {
    }


}
