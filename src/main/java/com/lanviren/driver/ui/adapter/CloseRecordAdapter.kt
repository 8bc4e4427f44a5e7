/*
 * Lists close records, each row showing its insertTime and its money after a ¥ prefix.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.CloseRecordBean

class CloseRecordAdapter : BaseRvAdapter<CloseRecordBean.DataBean>() {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_close_record
    }

    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: CloseRecordBean.DataBean?) {
        holder?.itemView?.findViewById<TextView>(R.id.tv_time)?.text = item!!.insertTime
        // money is put into the string unformatted, so its own string form decides how many
        // decimals appear, unlike the doubleTwo amounts elsewhere.
        holder?.itemView?.findViewById<TextView>(R.id.tv_money)?.text =
            "¥${item.money}"

    }
}
