/*
 * Hosts a HistoryEventFragment in the shared list layout under a fixed title. It has no click
 * handling of its own.
 */
package com.lanviren.driver.ui.main.event

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

class HistoryEventActivity:MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.base_list_activity)
    }

    override fun initView() {
        setTitleText("历史任务")
        addFragment(HistoryEventFragment(),R.id.fragment)
    }

    override fun setOnclick() {

    }

}
