/*
 * Binds a single-choice list of AllCarBean.DataBean rows, showing each name and marking the row at
 * selectPosition with a visible select icon and main_yellow text. Tapping a row stores its adapter
 * position and rebinds every row, and getSelectId then reads the chosen item back from data.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.AllCarBean

import kotlinx.android.synthetic.main.item_server_mode.view.*

class ServerOnlyAdapter : BaseRvAdapter<AllCarBean.DataBean>() {

    // Starts at 0, so the first row shows as chosen before any tap.
    var selectPosition = 0
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_server_mode
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: AllCarBean.DataBean?) {
        holder?.let {

            holder.itemView.iv_select.gone()
            holder.itemView.tv_name.text = item!!.name

            if (selectPosition == holder.adapterPosition) {
                holder.itemView.iv_select.visible()
                holder.itemView.tv_name.textColor(context, R.color.main_yellow)
            } else {
                holder.itemView.iv_select.gone()
                holder.itemView.tv_name.textColor(context, R.color.black)
            }

            holder.itemView.setOnClickListener {
                selectPosition = holder.adapterPosition
                notifyDataSetChanged()
            }
        }
    }

    fun getSelectId(): AllCarBean.DataBean {
        // Indexes data directly, so data must hold at least selectPosition + 1 items.
        return data[selectPosition]
    }
}
