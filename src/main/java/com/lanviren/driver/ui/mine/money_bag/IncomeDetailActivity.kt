/*
 * Income detail screen, titled "收益明细" (income details), that hosts InconeDetailFragment in
 * fl_container; MineAwardActivity opens it.
 */
package com.lanviren.driver.ui.mine.money_bag

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

class IncomeDetailActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_income_detail)
    }

    override fun initView() {
        setTitleText("收益明细")
        addFragment(InconeDetailFragment(), R.id.fl_container)
    }

    override fun setOnclick() {

    }

}
