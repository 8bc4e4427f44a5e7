/*
 * Fills the base recycler fragment with bank cards. It names the card query endpoint, builds the
 * request map from getMapByAny, and turns the response text into the list items. Item clicks and
 * initView do nothing here.
 */
package com.lanviren.driver.ui.card

import android.view.View
import com.lanviren.driver.bean.CardListBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.CardListAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class CardListFragment : BaseRecyclerFragment<CardListBean.DataBean>(CardListAdapter()) {
    override fun onItemClick(view: View, position: Int) {
    }

    override fun pathUrl(): String {
        return Api.queryBankCard
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String, Any>? {
        return getMapByAny()
    }

    /**
     * Parses the whole response as CardListBean and returns only its data list.
     */
    override fun getDatas(response: String): List<CardListBean.DataBean> {
        return gson.fromJson(response, CardListBean::class.java).data
    }

    override fun initView() {
    }


}
