/*
 * Lets the user toggle any number of service mode rows. The adapter positions of the chosen rows
 * are kept in selectPosition, and each chosen row shows a yellow name and an image. Clicks update
 * both the list and the row, and bind redraws the row from the list. getSelectId maps the stored
 * positions back to ids in data.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColor
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.SelectServerModeBean

import kotlinx.android.synthetic.main.item_select_server_mode.view.*

class SelectServerModeAdapter:BaseRvAdapter<SelectServerModeBean.DataBean>() {
    // Holds positions in tap order, and getSelectId uses them as indices into data.
    var selectPosition = mutableListOf<Int>()

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_select_server_mode
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SelectServerModeBean.DataBean?) {
        holder?.itemView?.tv_name?.text = item!!.name
        // A recycled view shows this position's own selection.
        val selected = selectPosition.contains(holder?.adapterPosition)
        holder?.itemView?.tv_name?.setColor(context, if (selected) R.color.main_yellow else R.color.black_333333)
        if (selected) holder?.itemView?.iv_img?.visible() else holder?.itemView?.iv_img?.gone()
        holder?.itemView?.setOnClickListener {
            if (selectPosition.contains(holder.adapterPosition)){
                // Kotlin's remove takes the element and not an index, so this removes the position
                // value itself.
                selectPosition.remove(holder.adapterPosition)
                holder.itemView.tv_name.setColor(context,R.color.black_333333)
                holder.itemView.iv_img.gone()
            }else{
                selectPosition.add(holder.adapterPosition)
                holder.itemView.tv_name.setColor(context,R.color.main_yellow)
                holder.itemView.iv_img.visible()
            }
        }
    }


    /**
     * 获取id值
     */
    fun getSelectId(): String {
        var ids = ""
        selectPosition.forEach {

            // Each id except the last gets a trailing comma. If positions [2, 0] hold ids 5 and 8,
            // the result is "5,8", and an empty list gives "".
            ids = if (it == selectPosition.last()) {
                "$ids${data[it].id}"
            }else{
                "$ids${data[it].id},"
            }


        }
        return ids
    }

}
