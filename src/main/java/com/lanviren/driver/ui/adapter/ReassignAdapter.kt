/*
 * Shows a fixed list of reasons for reassigning, one per row, each with a radio icon that is
 * filled only for the row at selectPosition.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.BaseBean
import kotlinx.android.synthetic.main.item_reassign.view.*

class ReassignAdapter:BaseRvAdapter<BaseBean>(){
    override fun getLayoutResId(viewType: Int): Int =R.layout.item_reassign

    // -1 matches no row, so every icon starts unfilled.
    var selectPosition =-1
    var array = arrayListOf<String>("客户航班延误", "个人事务", "身体不适", "车辆维修", "其他")
    // The row count follows the local reason list, so the bound item is ignored and the text is
    // taken from array by position.
    override fun getDataItemCount(): Int  =array.size

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: BaseBean?) {
        holder?.apply {
            itemView.tv_content.text = array[adapterPosition]
            if(selectPosition==adapterPosition){
                itemView.iv_select.setImageResource(R.mipmap.icon_raidobutton_selected)
            }else{
                itemView.iv_select.setImageResource(R.mipmap.icon_raidobutton)
            }
        }
    }
}
