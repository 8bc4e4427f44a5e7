/*
 * Shows plain strings that can be ticked on and off, keeping the ticked adapter positions in
 * selectPosition in tap order. Bind and click both keep the tick icon matching that list, and
 * getAllMode reports the positions themselves rather than the strings.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder

import kotlinx.android.synthetic.main.item_server_mode.view.*

class ServerModeAdapter:BaseRvAdapter<String>() {
    var selectPosition = mutableListOf<Int>()
    var array:ArrayList<String>? = null

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_server_mode
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        // Every bind hides the tick, then shows it again for a position in selectPosition.
        holder?.itemView?.iv_select?.gone()
        if (selectPosition.contains(holder?.adapterPosition)) holder?.itemView?.iv_select?.visible()
        holder?.itemView?.tv_name?.text = item
        holder?.itemView?.setOnClickListener {
            if (selectPosition.contains(holder.adapterPosition)){
                // Kotlin's remove takes the element, so this removes the position value rather
                // than the entry at that index.
                selectPosition.remove(holder.adapterPosition)
                holder.itemView.iv_select.gone()
            }else{
                selectPosition.add(holder.adapterPosition)
                holder.itemView.iv_select.visible()
            }
        }
    }


    /**
     * 获取选中的位置，以逗号分隔
     */
    fun getAllMode(): String {
        var ids = ""
        selectPosition.forEach {
            // Taps on rows 2 then 0 give "2,0", and with nothing ticked the result is "".
            ids = if ( it == selectPosition.first()) {
                ids + it.toString()
            }else{
                "$ids,$it"
            }
        }
        return ids
    }



}
