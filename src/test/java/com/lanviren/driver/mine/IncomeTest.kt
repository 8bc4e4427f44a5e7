/*
 * Checks the profile, income and withdrawal screens against the backing tables. The profile
 * reached from 我的 shows the driver's figures and caches them in CacheKey.userInfo. The income
 * screen branches to rewards, business income and deductions. Both the reward balance and the
 * business balance can be withdrawn to a card. Each withdrawal is checked on screen, in the
 * drivers row's balance and in the last withdrawals row. The refusal test walks the withdrawal
 * form's checks one at a time, spacing taps with later().
 */
package com.lanviren.driver.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lanviren.driver.R
import com.lanviren.driver.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Test

/** My profile, income, rewards and withdrawing. */
class IncomeTest : MineTest() {
    @Test
    fun profileIsShownCachedAndRefreshedOnReturn() {
        val mine = mine()
        shows(root(mine), "王师傅 川A12345", "大众朗逸", "4", "4.8", "¥1576.50")
        assertEquals("王师傅", CacheKey.userInfo.name)
        idle(500) // 我的 asks twice on opening: the second answer lands first

        // The starting balance is 256.5, as the refusal test shows. Setting it to 100.5 lowers the
        // shown total by 256.5 − 100.5 = 156, from 1576.50 to 1420.50, and the cached balance
        // follows the new value.
        control("set", "table" to "drivers", "id" to 1, "field" to "balance", "value" to "100.5")
        resume(mine)
        shows(root(mine), "¥1420.50")
        assertEquals(100.5, CacheKey.userInfo.balance, 0.0)
    }

    /** Withdraws from the screen's balance to the second card; returns the withdrawal screen. */
    private fun withdraw(from: Activity, id: Int, balance: String, money: String): Activity {
        val apply = open(from, id)
        // The form shows the balance of the screen it came from and lists the cards; tapping the
        // second bank's row selects that card.
        shows(root(apply), "可提现余额：$balance", "中国建设银行")
        tap(root(apply), "中国建设银行")
        assertEquals("提现到：中国建设银行 6217003810026677889", text(apply, R.id.tv_card))
        type(apply, R.id.et_money, money)
        type(apply, R.id.et_pwd, "123456")
        click(apply, R.id.tv_commit)
        // The screen closing marks the request as accepted, and only then is the toast read.
        waitUntil { apply.isFinishing }
        assertEquals("提现申请已提交", lastToast())
        return apply
    }

    @Test
    fun rewardsAndBusinessIncomeAreListedAndWithdrawn() {
        val income = open(mine(), R.id.ll_mine_money)
        assertEquals("我的收入", text(income, R.id.tv_title))

        val award = open(income, R.id.tv_mine_award)
        shows(root(award), "¥256.50")
        shows(root(open(award, R.id.tv_detail)), "¥50.00", "完成10单奖励", "2024-06-03", "¥176.50", "五月冲单奖励", "2024-05-20")
        shows(root(open(award, R.id.tv_record)), "2024-05-25 14:00:00", "¥100.0")
        withdraw(award, R.id.tv_tixian, "¥256.50", "56.5")
        // Withdrawing 56.5 from 256.50 leaves 200.0 in the drivers row.
        assertEquals(200.0, row("drivers", 1)["balance"].asDouble, 0.0)
        val w = table("withdrawals").last()
        // The new withdrawal row records type 1 when started from the rewards screen, card id 2
        // and the amount.
        assertEquals(listOf(1, 2, 56.5), listOf(w["type"].asInt, w["bankCardId"].asInt, w["money"].asDouble))

        val business = open(income, R.id.tv_all_income_detail)
        shows(root(business), "¥1320.00", "历史总收益：¥8650.00", "¥32.4", "专车", "¥21.6", "同城小件物流")
        val ride = row(root(business), "专车")
        // The ride row hides ll_stop_car_money and shows its fare of 36.0, with -3.6 in
        // tv_rank_money.
        assertEquals(View.GONE, ride.findViewById<View>(R.id.ll_stop_car_money).visibility)
        assertEquals(listOf("车费", "36.0", "-3.6"), listOf(R.id.tv_car_money_name, R.id.tv_car_money, R.id.tv_rank_money)
            .map { text(ride, it) })
        val cargo = row(root(business), "同城小件物流")
        assertEquals(listOf("物流费用", "加急费用", "5.4"), listOf(R.id.tv_car_money_name, R.id.tv_small_money, R.id.tv_use_money)
            .map { text(cargo, it) })

        withdraw(business, R.id.tv_tixian, "¥1320.00", "320")
        resume(business)
        // Withdrawing 320 from 1320.00 shows 1000.00 once the business screen resumes.
        shows(root(business), "¥1000.00")
        later()
        // The record lists the new 320.0 beside the earlier 500.0 and 300.0 entries.
        shows(root(open(business, R.id.tv_right_commit)), "¥320.0", "¥500.0", "¥300.0")

        shows(root(open(income, R.id.tv_del_money_detail)), "迟到扣款", "¥20.00", "改派费", "¥5.00")
    }

    @Test
    fun withdrawalChecksAndRefusals() {
        val award = open(open(mine(), R.id.ll_mine_money), R.id.tv_mine_award)
        val apply = open(award, R.id.tv_tixian)
        shows(root(apply), "中国工商银行")
        // The checks come in a fixed order: card, amount, password, the password's correctness,
        // and only then the balance.
        click(apply, R.id.tv_commit)
        toast("请选择银行卡")
        tap(root(apply), "中国工商银行")
        later(); click(apply, R.id.tv_commit)
        toast("请输入提现金额")
        type(apply, R.id.et_money, "300")
        later(); click(apply, R.id.tv_commit)
        toast("请输入提现密码")
        type(apply, R.id.et_pwd, "654321")
        later(); click(apply, R.id.tv_commit)
        toast("提现密码错误")
        type(apply, R.id.et_pwd, "123456")
        later(); click(apply, R.id.tv_commit)
        // 300 is more than the 256.5 reward balance, so the request is refused.
        toast("余额不足")
        assertEquals(256.5, row("drivers", 1)["balance"].asDouble, 0.0)
        // The balance stays at 256.5, and the withdrawals table is expected to hold 3 rows.
        assertEquals(3, table("withdrawals").size)
    }
}
