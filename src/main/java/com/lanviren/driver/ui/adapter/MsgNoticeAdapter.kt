/*
 * Renders system-notice rows with a view_red marker, content passed through
 * HtmlUtils.getTextFromHtml, a time and an image, and lets a long press delete a notice. Deleting
 * goes through a confirm dialog and then the delSystemNotice request with the item id. Only that
 * request's success callback removes the item from the adapter's data and refreshes the whole
 * list.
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
import com.lanviren.driver.utils.HtmlUtils
import com.lanviren.driver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.item_msg_notice.view.*

class MsgNoticeAdapter : BaseRvAdapter<MsgSysBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_msg_notice
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: MsgSysBean.DataBean?) {
        holder?.run {
            item!!
            // view_red is shown only when read equals 1; any other value, including 0, hides it.
            if (item.read == 1) {
                itemView.view_red.visible()
            } else {
                itemView.view_red.gone()
            }

            itemView.tv_content.text = HtmlUtils.getTextFromHtml(item.content)
            itemView.tv_time.text = item.time
            GlideUtil.load(context, item.img, itemView.iv_img,1)
            // Returning false leaves the long press unconsumed, so other handlers on the same view
            // may still react to it.
            itemView.setOnLongClickListener {
                DialogUtil.getDelAndSureDialog(context, "是否删除消息？", {}) {
                    val map = getMapByAny()
                    map.put("id", item.id)
                    callNet(context, Api.delSystemNotice, map) {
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
