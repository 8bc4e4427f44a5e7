/*
 * Lists income records, showing each one's amount with a ¥ prefix after doubleTwo rounding, its
 * day and its name.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.doubleTwo

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.InComeDetailBean

class ImcomeDetailAdapter : BaseRvAdapter<InComeDetailBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_income_detail
    }

    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: InComeDetailBean.DataBean?) {
        // The text is set only when the holder and the view are found. If they are, a null item
        // throws at the !!, and the later lines use item as non-null.
        holder?.itemView?.findViewById<TextView>(R.id.tv_money)?.text =
            "¥${item!!.amount.doubleTwo()}"
        holder?.itemView?.findViewById<TextView>(R.id.tv_time)?.text = item.day
        holder?.itemView?.findViewById<TextView>(R.id.tv_type)?.text = item.name


    }
}
