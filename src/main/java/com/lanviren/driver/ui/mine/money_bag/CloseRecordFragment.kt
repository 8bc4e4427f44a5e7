/*
 * Lists settlement records for CloseRecordActivity by pointing the base recycler fragment at
 * queryWithdrawal and parsing rows with CloseRecordBean into CloseRecordAdapter.
 */
package com.lanviren.driver.ui.mine.money_bag

import android.view.View
import com.lanviren.driver.bean.CloseRecordBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.CloseRecordAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class CloseRecordFragment() : BaseRecyclerFragment<CloseRecordBean.DataBean>(CloseRecordAdapter()) {

    override fun initView() {

    }

    override fun pathUrl(): String {
        return Api.queryWithdrawal
    }

    override fun mapObject(): HashMap<String, Any> {
        val map = getMapByAny()
        // Type 1 selects these records; IncomeCommitDetailActivity queries the same endpoint with
        // type 2, using the same bean and adapter.
        map["type"] = 1
        return map
    }

    override fun getDatas(response: String): List<CloseRecordBean.DataBean>? {
        val baseBean = gson.fromJson(response, CloseRecordBean::class.java)
        val data = baseBean.data
        return data
    }

    /**
     * No string-typed parameters are sent.
     */
    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun onItemClick(view: View, position: Int) {
    }

}
