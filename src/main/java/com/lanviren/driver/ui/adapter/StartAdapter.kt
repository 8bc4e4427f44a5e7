/*
 * Shows a fixed number of item_start rows; binding sets nothing, so each row displays the layout
 * as inflated.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder

class StartAdapter(val num: Double) : BaseRvAdapter<String>() {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_start
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {

    }

    override fun getDataItemCount(): Int {
 // Truncates toward zero, so num 3.7 gives a count of 3 whatever data holds.
 return num.toInt()
    }
}
