/*
 * Income hub, titled "我的收入" (my income). Its three entries open the award balance, the full income
 * detail and the deduction detail screens; it holds no data and makes no requests.
 */
package com.lanviren.driver.ui.mine.money_bag

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import kotlinx.android.synthetic.main.activity_mine_income.*
import org.jetbrains.anko.internals.AnkoInternals

class MineIncomeActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_mine_income)

    }

    override fun initView() {
        setTitleText("我的收入")
    }

    override fun setOnclick() {
      // Each entry starts its screen through Anko without extras, unlike the withdrawal buttons,
      // which pass a type.
      tv_mine_award.setOnClickListener {
          AnkoInternals.internalStartActivity(this, MineAwardActivity::class.java, emptyArray())
      }
        tv_all_income_detail.setOnClickListener {
            AnkoInternals.internalStartActivity(this, AllIncomeDetailActivity::class.java, emptyArray())
        }
        tv_del_money_detail.setOnClickListener {
            AnkoInternals.internalStartActivity(this, DelMoneyDetailActivity::class.java, emptyArray())
        }
    }


}
