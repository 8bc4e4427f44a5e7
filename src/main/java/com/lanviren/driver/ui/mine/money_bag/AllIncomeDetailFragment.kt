/*
 * Income list shown inside AllIncomeDetailActivity. It fills the base recycler fragment's hooks
 * with the queryTotalRevenue endpoint and the parameters from getMapByAny. A Gson parse turns the
 * reply into AllIncomeDetailBean rows, which AllIncomeDetailAdapter renders.
 */
package com.lanviren.driver.ui.mine.money_bag

import android.view.View
import com.lanviren.driver.bean.AllIncomeDetailBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.AllIncomeDetailAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class AllIncomeDetailFragment :
  BaseRecyclerFragment<AllIncomeDetailBean.DataBean>(AllIncomeDetailAdapter()) {

  override fun initView() {

  }

  override fun pathUrl(): String {
    return Api.queryTotalRevenue
  }

  override fun mapObject(): HashMap<String, Any> {
    return getMapByAny()
  }

  override fun getDatas(response: String): List<AllIncomeDetailBean.DataBean>? {
    // Returns the bean's data list as is, so a response without data yields null; malformed JSON
    // makes Gson throw.
    val baseBean = gson.fromJson(response, AllIncomeDetailBean::class.java)
    val data = baseBean.data
    return data
  }

  override fun mapString(): HashMap<String, String>? {
    return null
  }

  override fun onItemClick(view: View, position: Int) {

  }

}
