/*
 * Lists bank cards with their bank and card number. Pressing a card's delete button sends that
 * card's id to Api.delBankCard.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.CardListBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny

class CardListAdapter: BaseRvAdapter<CardListBean.DataBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CardListBean.DataBean?) {
        holder?.itemView?.also {
            it.findViewById<TextView>(R.id.tv_card_name).text = item!!.bank
            it.findViewById<TextView>(R.id.tv_card_num).text = item.code

            // The listener captures the item bound here, so the request targets the card this row
            // showed at bind time.
            it.findViewById<Button>(R.id.btn_delete).clickDelay{
                var map = getMapByAny()
                        .apply { put("id", item.id) }

                // In callNet's result block the item is removed from the adapter's data. The whole
                // list is then refreshed, because no row position is kept to update.
                callNet(context, Api.delBankCard, map) {
                    data.remove(item)
                    notifyDataSetChanged()
                    toast("删除成功")
                }
            }
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_card_list
    }
}
