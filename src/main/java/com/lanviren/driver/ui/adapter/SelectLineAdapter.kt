/*
 * Binds each LineBean.DataBeanX to one item_select_line row that shows only its name, with the
 * base adapter supplying data and bind calls.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.LineBean

import kotlinx.android.synthetic.main.item_select_line.view.*

class SelectLineAdapter:BaseRvAdapter<LineBean.DataBeanX>() {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_select_line
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineBean.DataBeanX?) {
        // A null item throws here because of the non-null assertion.
        holder?.itemView?.tv_line_name?.text = item!!.name
    }

}
