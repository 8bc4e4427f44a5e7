/*
 * Settlement record screen, titled "结算记录" (settlement records), that hosts CloseRecordFragment in
 * fl_container of the shared list layout.
 */
package com.lanviren.driver.ui.mine.money_bag

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

class CloseRecordActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.base_activity_list)

    }

    override fun initView() {
        setTitleText( "结算记录")
        addFragment(CloseRecordFragment(), R.id.fl_container)
    }

    override fun setOnclick() {

    }

}
