/*
 * Binds each deduction record to a row, with its amount, day and name in three text views of
 * item_income_del_money.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.doubleTwo

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.DelMoneyDetailBean

/**
 * Shows deductions by day; the amount gets the ¥ prefix and doubleTwo formatting.
 */
class DelMoneyDetailAdapter : BaseRvAdapter<DelMoneyDetailBean.DataBean>() {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_income_del_money
    }

    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: DelMoneyDetailBean.DataBean?) {
        // The amount goes through doubleTwo before the ¥ prefix is added. When a holder exists, a
        // null item throws at the !!.
        holder?.itemView?.findViewById<TextView>(R.id.tv_del_money)?.text =
            "¥${item!!.amount.doubleTwo()}"
        holder?.itemView?.findViewById<TextView>(R.id.tv_time)?.text = item.day
        holder?.itemView?.findViewById<TextView>(R.id.tv_type)?.text = item.name
    }
}
