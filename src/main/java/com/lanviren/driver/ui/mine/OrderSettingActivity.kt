/*
 * Shows the order-taking settings screen by placing one lazily created OrderSettingFragment into
 * the rv container during initView.
 */
package com.lanviren.driver.ui.mine

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

class OrderSettingActivity : MyBaseActivity() {

    val orderSettingFragment by lazy { OrderSettingFragment() }

    override fun setContentView() {
        setContentView(R.layout.activity_order_setting)
    }

    override fun initView() {
        setTitleText("接单业务")
        addFragment(orderSettingFragment, R.id.rv)
    }

    override fun setOnclick() {

    }
}
