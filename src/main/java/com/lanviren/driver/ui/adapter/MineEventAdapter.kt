/*
 * Binds each EventBean.DataBean row into item_mine_event, showing content in tv_over and carryOut
 * in tv_content.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.EventBean

import kotlinx.android.synthetic.main.item_mine_event.view.*

class MineEventAdapter: BaseRvAdapter<EventBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_mine_event

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: EventBean.DataBean?) {
        holder?.run {
            // An empty carryOut hides tv_content, and its text is still assigned below, so a
            // recycled row never keeps an earlier row's value.
            if (item!!.carryOut.isEmpty()){
                itemView.tv_content.gone()
            }else{
                itemView.tv_content.visible()
            }
            itemView.tv_content.text = item.carryOut
            itemView.tv_over.text = item.content
        }
    }
}
