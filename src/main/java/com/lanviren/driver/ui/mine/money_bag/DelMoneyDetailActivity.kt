/*
 * Deduction detail screen, titled "扣款明细" (deduction details), that places DelMoneyDetailFragment
 * into fl_container of activity_income_detail, the layout IncomeDetailActivity also uses.
 */
package com.lanviren.driver.ui.mine.money_bag

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

class DelMoneyDetailActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_income_detail)
    }

    override fun initView() {
        setTitleText("扣款明细")
        addFragment(DelMoneyDetailFragment(), R.id.fl_container)
    }

    override fun setOnclick() {

    }

}
