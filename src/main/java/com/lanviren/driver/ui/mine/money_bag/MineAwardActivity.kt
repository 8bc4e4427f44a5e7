/*
 * Award balance screen, reached from MineIncomeActivity, with links to income details, settlement
 * records and a withdrawal request. It makes no network call of its own. The amount comes from
 * CacheKey.userInfo, so it shows whatever another screen last saved there.
 */
package com.lanviren.driver.ui.mine.money_bag

import cn.sinata.xldutils.utils.getFormatTwo
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.utils.Cache.CacheKey
import kotlinx.android.synthetic.main.activity_mine_award.*
import org.jetbrains.anko.internals.AnkoInternals

class MineAwardActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_mine_award)
    }

    override fun initView() {
        showTitle(false)
        showHeader(false)
    }

    override fun onResume() {
        // Read in onResume so that a balance cached while another screen was on top appears on
        // return.
        super.onResume()
        tv_money.text = "¥" + getFormatTwo(CacheKey.userInfo.balance)
    }

    override fun setOnclick() {
        tv_left_title_award.setOnClickListener {
            onBackPressed()
        }
        tv_detail.setOnClickListener {
            AnkoInternals.internalStartActivity(this, IncomeDetailActivity::class.java, emptyArray())
        }
        tv_record.setOnClickListener {
            AnkoInternals.internalStartActivity(this, CloseRecordActivity::class.java, emptyArray())
        }
        tv_tixian.setOnClickListener {
            AnkoInternals.internalStartActivity(this, ApplyMoneyActivity::class.java, arrayOf("type" to "1"))
        }
    }
}
