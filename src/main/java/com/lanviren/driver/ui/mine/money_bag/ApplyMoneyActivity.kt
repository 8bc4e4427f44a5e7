/*
 * Shows the withdrawable balance from the cached user info and loads up to ten bank cards. Commit
 * checks card, amount and password in that order, then posts the withdrawal; success toasts, posts
 * BaseEvent 10005 on EventBus and closes the page.
 */
package com.lanviren.driver.ui.mine.money_bag

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.getFormatTwo
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.CardListBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.CardListPopAdapter
import com.lanviren.driver.utils.Cache.CacheKey
import kotlinx.android.synthetic.main.activity_apply_money.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * Withdrawal to a bank card from the balance of the given type: "1" rewards, "2" business income.
 */
class ApplyMoneyActivity : MyBaseActivity() {
    /**
     * Without the extra the type falls back to "1", so the page shows and withdraws balance.
     */
    private val type by lazy { intent.getStringExtra("type") ?: "1" }
    private val adapter = CardListPopAdapter()
    /**
     * -1 means no card chosen; commit refuses until a card tap replaces it with the card's id.
     */
    private var cardId = -1

    override fun setContentView() {
        setContentView(R.layout.activity_apply_money)
    }

    override fun initView() {
        setTitleText("提现")
        val info = CacheKey.userInfo
        tv_balance.text = "可提现余额：¥" + getFormatTwo(if (type == "1") info.balance else info.laveBusinessMoney)
        rv_card.layoutManager = LinearLayoutManager(this)
        rv_card.adapter = adapter
        // Only the first page of 10 is fetched, so an eleventh card never appears.
        callNet(this, Api.queryBankCard, getMapByAny().apply { put("pageNum", 1); put("size", 10) }) {
            adapter.data.addAll(gson.fromJson(it, CardListBean::class.java).data)
            adapter.notifyDataSetChanged()
        }
    }

    override fun setOnclick() {
        adapter.setOnItemClickListener { _, position ->
            val card = adapter.data[position]
            cardId = card.id
            tv_card.text = "提现到：${card.bank} ${card.code}"
        }
        tv_commit.clickDelay {
            val money = et_money.getContent().toDoubleOrNull()
            when {
                cardId == -1 -> toast("请选择银行卡")
                money == null || money <= 0 -> toast("请输入提现金额")
                et_pwd.getContent().isEmpty() -> toast("请输入提现密码")
                else -> callNet(this, Api.applyMoney, getMapByAny().apply {
                    put("type", type)
                    // The typed text is sent rather than the parsed number, so "10.50" goes
                    // exactly as entered.
                    put("money", et_money.getContent())
                    put("bankCardId", cardId)
                    put("password", et_pwd.getContent())
                }) {
                    toast("提现申请已提交")
                    EventBus.getDefault().post(BaseEvent(10005))
                    finish()
                }
            }
        }
    }
}
