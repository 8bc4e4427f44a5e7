/*
 * Shows the add-order layout under its title and registers no click handlers.
 */
package com.lanviren.driver.ui.main

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

class AddOrderActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_add_order)
    }

    override fun initView() {
        titleText = "添加订单"

    }

    override fun setOnclick() {
    }
}
