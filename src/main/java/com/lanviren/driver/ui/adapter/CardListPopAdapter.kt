/*
 * Shows each bank card's bank and number in an item_card_list_pop row, like CardListAdapter's row
 * but with no delete action.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.CardListBean

class CardListPopAdapter: BaseRvAdapter<CardListBean.DataBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CardListBean.DataBean?) {
        holder?.itemView?.also {
            // item!! throws on a null item, and the next line relies on that check.
            it.findViewById<TextView>(R.id.tv_card_name).text = item!!.bank
            it.findViewById<TextView>(R.id.tv_card_num).text = item.code
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_card_list_pop
    }
}
