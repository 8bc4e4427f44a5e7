/*
 * Lets a driver pick a reassign reason for one order, add an optional remark, optionally pay, and
 * send the request to the server. The reason list comes from ReassignAdapter, and the intent
 * extras decide the request: orderType picks the endpoint and money decides whether a payment-type
 * popup is shown. Every path that completes calls the same three steps in order: a toast, a
 * BaseEvent 10004 posted with orderId, then finish(). Payments made through payV2 or
 * WXPayEntryActivity are not confirmed in the network callback, so the activity stays open until a
 * later callback closes it.
 */
package com.lanviren.driver.ui.main

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseAlipayActivity
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.bean.AgreeBean
import com.lanviren.driver.bean.PayBean
import com.lanviren.driver.bean.OrderBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.adapter.ReassignAdapter
import com.lanviren.driver.wxapi.WXPayEntryActivity
import com.belrerix.emanagercar.ui.base.BaseWebActivity

import kotlinx.android.synthetic.main.activity_reassign.*
import kotlinx.android.synthetic.main.pop_pay.view.*

import org.greenrobot.eventbus.EventBus

class ReassignActivity : BaseAlipayActivity() {
    /**
     * These three extras are read lazily on first use and may be null; a null or empty money means
     * the request goes out without payType or money.
     */
    val money by lazy { intent.getStringExtra("money") }
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }
    override fun setContentView() = setContentView(R.layout.activity_reassign)
    override fun initView() {
        setTitleText("申请改派")
        tv_Right.text = "改派说明"
        // For orderType "4" or "5" the first reason is replaced in place, so position 0 sends
        // "客户原因" instead; removeAt(0) needs the adapter list to be non-empty.
        if (orderType == "4" || orderType == "5") {
            adapter.array.removeAt(0)
            adapter.array.add(0, "客户原因")
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // selectPosition is the single selected row; notifyDataSetChanged redraws every
                // row so the previously highlighted one clears.
                adapter.selectPosition = position
                adapter.notifyDataSetChanged()
            }
        })

    }

    override fun setOnclick() {
        tv_commit.setOnClickListener {
            // A selectPosition of -1 means no reason has been chosen yet.
            if (adapter.selectPosition == -1) {
                Toast.makeText(this, "请选择改派原因", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The remark is required only when the chosen reason is "其他"; for any other reason it
            // stays optional.
            if (adapter.selectPosition != -1 && adapter.array.get(adapter.selectPosition) == "其他") {
                if (et_content.getContent().isNullOrEmpty()) {
                    Toast.makeText(this, "请输入详细描述", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            // With no money the request goes straight out with an empty payType, which the
            // callback treats as finished at once.
            if (money.isNullOrEmpty()) {
                showPat("")
            } else {
                showPatTypeDialog()
            }
        }
        tv_Right.clickDelay {
            callHtml {
                BaseWebActivity.to(mContext, it, "改派说明", "1")
            }
        }
    }

    /**
     * Queries Api.queryByType with type 10, parses the reply as AgreeBean and hands data.content
     * to click, which here opens it in BaseWebActivity.
     */
    fun callHtml(click: (html: String) -> Unit) {
        val map = getMapByAny()
        map["type"] = 10
        callNet(this, Api.queryByType, map) {
            click(gson.fromJson(it, AgreeBean::class.java).data.content)
        }
    }

    private fun showPat(payType: String) {
        // Order type 3 goes through the cross-city reassign endpoint
        if (orderType == "3") {
            callGp(payType)
            return
        }
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // The reason sent is the row text, not its index, so the replacement made in initView
        // changes this value.
        map["reason"] = adapter.array[adapter.selectPosition]
        if (!et_content.getContent().isNullOrEmpty()) {
            map["remark"] = et_content.getContent()
        }
        if (!money.isNullOrEmpty()) {
            map["payType"] = payType
            map["money"] = money
        }
        callNet(this, Api.reassign, map) {
            // The response is read as PayBean for both payment types: "2" passes its
            // orderString to payV2, "1" hands its data to WXPayEntryActivity. Success for these
            // arrives later through aliPaySuccess, the 11000 event or onRestart.
            if (payType == "2") {
                val aliPayBean = gson.fromJson(it, PayBean::class.java)
                payV2(aliPayBean.data.orderString)
            }
            if (payType == "1") {
                val aliPayBean = gson.fromJson(it, PayBean::class.java)
                WXPayEntryActivity.to(this, 1, aliPayBean.data)
            }
            // Only payType "3" or an empty payType ends the screen right away.
            if (payType == "3" || payType.isEmpty()) {
                Toast.makeText(this, "改派申请已提交", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(BaseEvent(10004, orderId!!, orderId!!))
                finish()
            }
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // The event is force-unwrapped, so a null event throws here; only code 11000 is acted on.
        if (event!!.code == 11000) {
            Toast.makeText(this, "改派申请已提交", Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(BaseEvent(10004, orderId!!, orderId!!))
            finish()
        }
    }

    /**
     * Does the same as showPat against the cross-city endpoint, but sends the id as orderIds and
     * sends no orderType.
     */
    private fun callGp(payType: String) {
        val map = getMapByAny()
        map["orderIds"] = orderId
        map["reason"] = adapter.array.get(adapter.selectPosition)
        if (!et_content.getContent().isNullOrEmpty()) {
            map["remark"] = et_content.getContent()
        }
        if (!money.isNullOrEmpty()) {
            map["payType"] = payType
            map["money"] = money
        }
        callNet(this, Api.reassignOrderCrossCityReassign, map) {
            if (payType == "2") {
                val aliPayBean = gson.fromJson(it, PayBean::class.java)
                payV2(aliPayBean.data.orderString)
            }
            if (payType == "1") {
                val aliPayBean = gson.fromJson(it, PayBean::class.java)
                WXPayEntryActivity.to(this, 1, aliPayBean.data)
            }
            if (payType == "3" || payType.isEmpty()) {
                Toast.makeText(this, "改派申请已提交", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(BaseEvent(10004, orderId!!, orderId!!))
                finish()
            }
        }
    }

    val adapter by lazy { ReassignAdapter() }
    /**
     * The popup maps btn_money to payType "3", btn_album to "1" and btn_alipay to "2". Each of
     * these buttons submits before dismissing, and button_cancel only dismisses.
     */
    private fun showPatTypeDialog() {
        val pop = DialogUtil.getPopupwindow(this, R.layout.pop_pay)
        pop.showDown(window.decorView)
        pop.contentView.btn_money.clickDelay {
            showPat("3")
            pop.dismiss()
        }
        pop.contentView.button_cancel.clickDelay {
            pop.dismiss()
        }
        pop.contentView.btn_album.clickDelay {
            showPat("1")
            pop.dismiss()
        }
        pop.contentView.btn_alipay.clickDelay {
            showPat("2")
            pop.dismiss()
        }
    }

    /**
     * Runs the same completion steps as the other success paths once the base class reports an
     * Alipay payment as done.
     */
    override fun aliPaySuccess() {
        super.aliPaySuccess()
        Toast.makeText(this, "改派申请已提交", Toast.LENGTH_SHORT).show()
        EventBus.getDefault().post(BaseEvent(10004, orderId!!, orderId!!))
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs every time the activity comes back to the foreground, including after the web page or a
     * payment screen. It re-queries the order and closes only when orderState is 11.
     */
    override fun onRestart() {
        super.onRestart()
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(this, Api.queryOrderInfo, map) {
            val bean = gson.fromJson(it, OrderBean::class.java).data
            if (bean.orderState == 11) {
                Toast.makeText(this, "改派申请已提交", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(BaseEvent(10004, orderId!!, orderId!!))
                finish()
            }
        }
    }


    /**
     * A mutable holder for reason, remark and uid; this activity never builds it.
     */
    class RemarkData(var reason: String, var remark: String, var uid: String)

}
