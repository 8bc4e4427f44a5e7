/*
 * Shows the driver's withdrawable and lifetime income above an income list, with links to
 * withdrawal and withdrawal history. On each resume, callMine fetches user info, stores it in
 * CacheKey and only then calls showUI. showUI reads the amounts back from that cache, so the
 * header shows fresh server values after returning from another screen.
 */
package com.lanviren.driver.ui.mine.money_bag

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatTwo
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.UserBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.utils.Cache.CacheKey
import kotlinx.android.synthetic.main.activity_all_detail_income.*
import org.jetbrains.anko.internals.AnkoInternals

class AllIncomeDetailActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_all_detail_income)
    }

    override fun initView() {
        showTitle(false)
        showHeader(false)
        // The list itself is AllIncomeDetailFragment, placed into fl_container.
        addFragment(AllIncomeDetailFragment(), R.id.fl_container)
    }

    override fun onResume() {
        super.onResume()
        callMine()
    }

    private fun callMine() {
        val map = getMapByAny()
        callNet(this@AllIncomeDetailActivity, Api.queryInfo, map) { response: String ->
            val baseBean = gson.fromJson(response, UserBean::class.java)
            val data = baseBean.data
            // Saved before showUI because showUI reads CacheKey.userInfo, not the parsed response.
            CacheKey.saveUserInfo(data)
            showUI()
        }
    }

    private fun showUI() {
        tv_money.text ="¥" +getFormatTwo(CacheKey.userInfo.laveBusinessMoney)
        tv_all_money.text ="历史总收益：¥" +getFormatTwo(CacheKey.userInfo.businessMoney)

    }

    override fun setOnclick() {
        tv_left_title_income.setOnClickListener {
            onBackPressed()
        }
        tv_tixian.clickDelay {
             // Passes type "2" to ApplyMoneyActivity; MineAwardActivity opens the same screen with
             // "1".
             AnkoInternals.internalStartActivity(this, ApplyMoneyActivity::class.java, arrayOf("type" to "2"))
        }
        tv_right_commit.clickDelay {
            AnkoInternals.internalStartActivity(this, IncomeCommitDetailActivity::class.java, emptyArray())
        }
    }

}
