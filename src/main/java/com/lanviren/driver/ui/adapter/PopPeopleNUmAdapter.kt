/*
 * Lists passenger counts from one to allNUm, one row each, labelled with a Chinese numeral plus 人.
 * The row at selectPosition is drawn fully opaque and enlarged by 1.2, and every other row is
 * dimmed to 0.4 at normal size.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.UserInfoBean
import kotlinx.android.synthetic.main.item_pop_people_num.view.*

class PopPeopleNUmAdapter(val allNUm: Int) : BaseRvAdapter<UserInfoBean>() {


    // Index n holds the numeral for n, so labels exist only for counts 1 through 9.
    var intearrHigh = arrayOf("0", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    // Starts at 0, so the first row is highlighted until the owner changes it and the rows are
    // rebound.
    var selectPosition = 0
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_pop_people_num
    // The row count comes from allNUm, not from the data list, so the bound item is never read.
    override fun getDataItemCount(): Int = allNUm

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: UserInfoBean?) {
        holder?.apply {
            // Position p shows count p + 1; for example, position 2 reads entry 3 and shows 三人.
            itemView.tv_people_num.text = "${toHigh(adapterPosition + 1)}人"
            if (adapterPosition == selectPosition) {
                itemView.tv_people_num.apply {
                    alpha = 1f
                    scaleX = 1.2f
                    scaleY = 1.2f
                }
            } else {
                itemView.tv_people_num.apply {
                    alpha = 0.4f
                    scaleX = 1f
                    scaleY = 1f
                }
            }
        }
    }

    private fun toHigh(int: Int): String {
        return intearrHigh[int]
    }
}
