/*
 * Shows the driver the end state of one trip, either awaiting payment, paid or cancelled.
 * setContentView hides the cancel and payment sections and clears the app-wide current order id
 * and type. initView then fetches the order named by the intent extras and passes it to showUi,
 * which fills the passenger and route fields and chooses a section by orderState. While the order
 * awaits payment, a listener registered with MyApplication redraws the screen once status 8
 * arrives for this order, and onDestroy unregisters it. Leaving with back posts two EventBus
 * events.
 */
package com.lanviren.driver.ui.main

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleOne
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.OrderBean
import com.lanviren.driver.bean.OrderSimpleData
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.main.major.MajorMoneyDetailActivity
import com.lanviren.driver.utils.MyUtils
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class OrderOverActivity : MyBaseActivity() {

    /**
     * checkOrderStatue only reschedules itself through this handler, so no polling is queued while
     * it is null.
     */
    var handler: Handler? = null
    /**
     * Read lazily from the intent on first use; getStringExtra yields null when the extra is
     * absent.
     */
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }

    /**
     * Assigned in the initView callback; showUi, the paid listener and checkOrderStatue all mutate
     * this same instance, and reading it before assignment throws.
     */
    lateinit var orderBean: OrderBean
    override fun setContentView() {
        setContentView(R.layout.activity_order_over)
        // These sections start hidden so that only the one matching the loaded orderState is shown
        // later.
        findViewById<LinearLayout>(R.id.ll_order_cancel).gone()
        MyApplication.setCurrentOrderType("")
        MyApplication.setCurrentOrderId("")
        findViewById<LinearLayout>(R.id.ll_pay_result).gone()
        findViewById<TextView>(R.id.tv_show_pay_over).gone()
    }

    override fun setOnclick() {
    }

    override fun initView() {
        val map = getMapByAny()
        map.put("orderId", orderId)
        map.put("orderType", orderType)
        callNet(this, Api.queryOrderInfo, map) {
            orderBean = gson.fromJson(it, OrderBean::class.java)
            showUi(orderBean)
        }
    }

    private fun showUi(orderBean: OrderBean?) {
        if (orderBean == null) return
        findViewById<TextView>(R.id.tv_name).text = orderBean.data.nickName
        // toInt drops any fraction, so historyNum 12.0 displays as "12次乘车".
        findViewById<TextView>(R.id.tv_car_num).text = orderBean.data.historyNum.toInt().toString() + "次乘车"
        findViewById<ImageView>(R.id.iv_phone).visible()
        findViewById<ImageView>(R.id.iv_phone).clickDelay {
            MyUtils.getInstans().CallPhone(this, orderBean.data.phone.toString())
        }
        findViewById<TextView>(R.id.tv_time).text = orderBean.data.travelTime
        findViewById<TextView>(R.id.tv_start_address).text = orderBean.data.startAddress
        findViewById<TextView>(R.id.tv_end_address).text = orderBean.data.endAddress
        findViewById<TextView>(R.id.tv_end_address).visibility =
            if (orderBean.data.endAddress.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_red_money).text = orderBean.data.tipMoney.toDouble().toString() + "元红包"
        // Order type "1" never shows the tip line.
        if (orderType == "1") {
            findViewById<TextView>(R.id.tv_red_money).gone()
        }
        // States outside 6 to 11 leave both the payment and cancel sections hidden.
        when (orderBean.data.orderState) {
            in 6..7 -> {//待支付
                // payManner 2 skips the amount section and shows only the pay-over text with title
                // 已完成.
                if (orderBean.data.payManner != 2) {
                    // Only this branch listens for payment, since states 8 and 9 are already
                    // settled.
                    addSocketLisener()
                    showPayResultText(orderBean, orderBean.data.orderState)
                } else {
                    findViewById<TextView>(R.id.tv_show_pay_over).visible()
                    setTitleText("已完成")
                }
            }
            8 -> {//已完成
                if (orderBean.data.payManner != 2) {
                    showPayResultText(orderBean, orderBean.data.orderState)
                } else {
                    findViewById<TextView>(R.id.tv_show_pay_over).visible()
                    setTitleText("已完成")
                }
            }
            9 -> {
                if (orderBean.data.payManner != 2) {
                    showPayResultText(orderBean, orderBean.data.orderState)
                } else {
                    findViewById<TextView>(R.id.tv_show_pay_over).visible()
                    setTitleText("已完成")
                }
            }
            10, 11 -> {//已取消
                findViewById<LinearLayout>(R.id.ll_order_cancel).visible()
                setTitleText("已取消")
                findViewById<ImageView>(R.id.iv_phone).gone()
                findViewById<TextView>(R.id.tv_cancel_to).text = orderBean.data.cancelUser
                findViewById<TextView>(R.id.tv_cancel_money).text = doubleOne(orderBean.data.cancelPayMoney.toDouble())+"元"
                findViewById<TextView>(R.id.tv_cancel_result).text = orderBean.data.cancelReason
                findViewById<TextView>(R.id.tv_cancel_s).text = orderBean.data.cancelRemark
                // An empty or null remark is replaced with "无".
                if (orderBean.data.cancelRemark.isNullOrEmpty()) findViewById<TextView>(R.id.tv_cancel_s).text = "无"
            }
        }
    }


    /** Hears the order being paid while this screen is open; onDestroy removes it. */
    private var paidView: MyApplication.OrderStatueView? = null

    private fun addSocketLisener() {
        MyApplication.addOrderView(object : MyApplication.OrderStatueView {
            override fun orderInfo(data: OrderSimpleData?) {
                // Only status 8 of this screen's order is acted on; a null payload, another order or
                // any other status leaves the screen unchanged.
                if (data == null || data.orderId.toString() != orderId) return
                // The payload is acted on only when it carries status 8 for this screen's order.
                if (data.status == 8) {
                    // The redraw is posted to the main looper so view changes run on the UI thread
                    // whatever thread delivers the callback.
                    Handler(Looper.getMainLooper()).post {
                        // Setting state 8 before showUi moves the screen into the paid branch and
                        // keeps it from registering another listener.
                        orderBean.data.orderState = 8
                        showUi(orderBean = orderBean)
                    }
                }
            }
        }.also { paidView = it })
    }

    /**
     * 检查订单状态是否完成
     */
    fun checkOrderStatue() {
        val map = getMapByAny()
        map.put("orderId", orderId)
        map.put("orderType", orderType)
        // A status of 8 in the reply marks the shared orderBean paid and redraws; any other reply
        // changes nothing.
        callNet(this, false, Api.orderStateSocket, map) {
            val orderSimpleData = Gson().fromJson(it, OrderSimpleData::class.java)
            if (orderSimpleData != null && orderSimpleData.status == 8) {
                orderBean.data.orderState = 8
                showUi(orderBean)
            }
        }
        // The next check is queued 3000 ms later regardless of the reply, and onDestroy clears the
        // queue.
        handler?.postDelayed({ checkOrderStatue() }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the app from calling back into a destroyed screen.
        MyApplication.removeOrderView(paidView)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 显示订单完成金额
     */
    @SuppressLint("SetTextI18n")
    fun showPayResultText(it: OrderBean, statue: Int) {
        findViewById<LinearLayout>(R.id.ll_pay_result).visible()
        // States 6 and 7 read as awaiting payment; any other state, such as 8 or 9, reads as paid.
        if (6 <= statue && 7 >= statue) {
            findViewById<TextView>(R.id.tv_pay_result_title).text = "待乘客支付"
            setTitleText("待支付")
        } else {
            findViewById<TextView>(R.id.tv_pay_result_title).text = "乘客已支付"
            setTitleText("已完成")
        }
        // An orderMoney of 25 displays as "￥25.0".
        findViewById<TextView>(R.id.tv_pay_result_money).text = "￥${it.data.orderMoney.toDouble()}"
        // Order types other than "1" and "2" leave the small-money line unset.
        when (orderType) {
            "1" -> {
                findViewById<TextView>(R.id.tv_pay_result_small_money).text = "查看收费明细"
                findViewById<TextView>(R.id.tv_pay_result_small_money).clickDelay {
                    startActivity<MajorMoneyDetailActivity>("orderId" to orderId,"orderType" to orderType)
                }
            }

            "2" -> {
                findViewById<TextView>(R.id.tv_pay_result_small_money).text = "其中含红包费用：¥${it.data.tipMoney.toDouble()}"
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Both events are posted after the default back handling has begun finishing the screen.
        EventBus.getDefault().post(BaseEvent(11022))
        EventBus.getDefault().post(BaseEvent(11021))
    }

}
