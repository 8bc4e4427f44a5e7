/*
 * Binds a list of strings into letter cells. The cell whose adapter position equals selectPosition
 * gets white text on the main background, and every other cell gets grey text on a grey
 * background.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder

class LetterAdapter : BaseRvAdapter<String>() {

    /**
     * Index of the highlighted cell. Assigning it redraws nothing by itself, so the adapter must
     * be notified afterwards for the change to show.
     */
    var selectPosition = 0
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        holder?.apply {
            itemView.findViewById<TextView>(R.id.tv_letter).text = item
            // Both branches set the colour and the background, so a recycled cell never keeps the
            // styling of its previous position.
            if (adapterPosition == selectPosition) {
                itemView.findViewById<TextView>(R.id.tv_letter).textColor(context, R.color.white)
                itemView.findViewById<TextView>(R.id.tv_letter).setBackgroundResource(R.drawable.bg_main_4dp)
            } else {
                itemView.findViewById<TextView>(R.id.tv_letter).textColor(context, R.color.black_666666)
                itemView.findViewById<TextView>(R.id.tv_letter).setBackgroundResource(R.drawable.bg_letter_gray_city)
            }
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_letter_sity
    }
}
