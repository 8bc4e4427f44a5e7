/*
 * Shows the name of each LineBean.DataBeanX in an item_line row. The item must not be null,
 * because the !! access throws on null.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.LineBean

class LineAdapter : BaseRvAdapter<LineBean.DataBeanX>() {

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineBean.DataBeanX?) {
        holder?.apply {
            itemView.findViewById<TextView>(R.id.tv_name).text = item!!.name
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_line
    }
}
