/*
 * Renders plain system-message rows with content, time and a view_red marker, and deletes a
 * message on a long press after confirmation. It calls the same delSystemNotice endpoint as
 * MsgNoticeAdapter. It drops the item locally and refreshes the list only after that call
 * succeeds.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.MsgSysBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil

import kotlinx.android.synthetic.main.item_msg_sys.view.*

class MsgSysAdapter : BaseRvAdapter<MsgSysBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_msg_sys
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: MsgSysBean.DataBean?) {
        holder?.run {
            itemView.tv_content.text = item!!.content
            itemView.tv_time.text = item.time

            if (item.read == 1) {
                itemView.view_red.visible()
            } else {
                itemView.view_red.gone()
            }

            // The listener is set again on every bind, so on a recycled view it captures the item
            // currently bound to that row.
            itemView.setOnLongClickListener {
                DialogUtil.getDelAndSureDialog(context, "是否删除消息？", {}) {
                    val map = getMapByAny()
                    map.put("id", item.id)
                    callNet(context, Api.delSystemNotice, map) {
                        // remove matches by equality against the captured item, so nothing is
                        // removed if the data list was replaced while the request was pending.
                        data.remove(item)
                        notifyDataSetChanged()
                        toast("删除成功")
                    }
                }
                false
            }
        }
    }
}
