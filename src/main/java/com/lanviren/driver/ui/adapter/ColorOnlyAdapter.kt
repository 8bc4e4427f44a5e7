/*
 * A single-choice list of strings. The row at selectPosition shows the check icon and main_yellow
 * text; every other row hides the icon and uses black. Tapping a row moves selectPosition and
 * rebinds the whole list. getSelectId reads the chosen string back.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder

class ColorOnlyAdapter : BaseRvAdapter<String>() {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_server_mode
    }

    /**
     * Starts at 0, so the first item counts as selected before any tap.
     */
    var selectPosition = 0

    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: String?) {
        if (holder != null) {
            holder.itemView.findViewById<ImageView>(R.id.iv_select).gone()
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item!!
            if (selectPosition == holder.adapterPosition) {
                holder.itemView.findViewById<ImageView>(R.id.iv_select).visible()
                holder.itemView.findViewById<TextView>(R.id.tv_name)
                    .textColor(context, R.color.main_yellow)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_select).gone()
                holder.itemView.findViewById<TextView>(R.id.tv_name)
                    .textColor(context, R.color.black)
            }
            // The click reads the holder's current adapterPosition, not the position it was bound
            // at. notifyDataSetChanged then rebinds every row, so the old selection turns black.
            holder.itemView.setOnClickListener {
                selectPosition = holder.adapterPosition
                notifyDataSetChanged()
            }
        }
    }

    /**
     * For example, after tapping the third row selectPosition is 2 and this returns data[2]. With
     * an empty list, index 0 is out of range and this throws.
     */
    fun getSelectId(): String {
        return data[selectPosition]
    }
}
