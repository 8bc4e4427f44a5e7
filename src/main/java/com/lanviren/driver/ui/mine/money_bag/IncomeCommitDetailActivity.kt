/*
 * Withdrawal detail screen, titled "提现明细" (withdrawal details), built on BaseRecyclerActivity
 * instead of a hosted fragment. It queries queryWithdrawal with type 2 and parses rows with
 * CloseRecordBean. The rows appear in a vertical list through one lazily created
 * CloseRecordAdapter.
 */
package com.lanviren.driver.ui.mine.money_bag

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.driver.base.BaseRecyclerActivity
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.bean.CloseRecordBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.CloseRecordAdapter

class IncomeCommitDetailActivity :
    BaseRecyclerActivity<CloseRecordBean.DataBean>() {

    override fun getDatas(response: String): List<CloseRecordBean.DataBean>? {

        val baseBean = gson.fromJson(response, CloseRecordBean::class.java)
        val data = baseBean.data
        return data
    }

    override fun pathUrl(): String {

        return Api.queryWithdrawal
    }

    override fun mapObject(): HashMap<String, Any> {
        val map = getMapByAny()
        // Type 2 distinguishes this list from CloseRecordFragment, which sends type 1 to the same
        // endpoint.
        map["type"] = 2
        return map
    }

    override fun getAdapter(): BaseRvAdapter<CloseRecordBean.DataBean> {
        return closeAdapter
    }

    override fun getlayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(this)
    }

    override fun initView() {
        setTitleText("提现明细")
    }

    override fun setOnItemClickListener(view: View, position: Int) {

    }

    override fun setOnclick() {
    }


    /**
     * lazy makes getAdapter return one instance, created on first access.
     */
    val closeAdapter by lazy { CloseRecordAdapter() }
}
