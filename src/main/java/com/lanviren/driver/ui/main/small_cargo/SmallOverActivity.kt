/*
 * Shows a finished small-cargo order. initView clears the app-wide current order, then callOrder
 * fetches the order using the orderId and orderType extras. The result is parsed into orderBean
 * and passed to showUi, which fills the views and sets the title from the order state.
 * checkOrderStatue can poll that state every three seconds through handler and re-render when it
 * reaches 8; onDestroy drops pending callbacks. showPayResultText switches the payment panel by
 * state and order type, and leaving the screen posts two events.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.os.Handler
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColorBuild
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
import kotlinx.android.synthetic.main.activity_order_over_small.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SmallOverActivity : MyBaseActivity() {


    override fun setContentView() {
        setContentView(R.layout.activity_order_over_small)
    }

    override fun setOnclick() {

    }

    /**
     * Read from the intent on first access. Both extras must be present before callOrder or
     * checkOrderStatue run, because their !! throws on null.
     */
    val orderType: String? by lazy {
        intent.getStringExtra("orderType")
    }
    val orderId: String? by lazy {
        intent.getStringExtra("orderId")
    }

    override fun initView() {
        setTitleText("已送达")
        gone(ll_order_cancel)
        // Both values are reset to empty strings before the order is queried.
        MyApplication.setCurrentOrderType("")
        MyApplication.setCurrentOrderId("")
        gone(tv_show_pay_over)
        callOrder()
    }

    private fun callOrder() {
        callNet(this, Api.queryOrderInfo, getMapByAny().apply {
            put("orderId", orderId!!)
            put("orderType", orderType!!)
        }) { data ->
            orderBean = gson.fromJson(data, OrderBean::class.java)

            showUi(orderBean)
        }

    }

    /**
     * The title is set to "已完成" first, then overwritten at the end by the state text. A state
     * outside 1 to 12 leaves an empty title.
     */
    private fun showUi(orderBean: OrderBean?) {
        orderBean?.let {
            setTitleText("已完成")
            tv_name.text = it.data.nickName
            tv_car_num.text = "${it.data.historyNum.toInt()}次寄物"
            visible(iv_phone)
            iv_phone.clickDelay {
                MyUtils.getInstans().CallPhone(this, it.data.phone.toString())

            }
            tv_time.text = it.data.travelTime
            tv_start_address.text = it.data.startAddress
            tv_end_address.text = it.data.endAddress
            tv_money_cargo.text = "${it.data.tipMoney}元加急费"
            // A missing or non-positive tip hides both the tip line and the tip part of the
            // payment result.
            if (it.data.tipMoney == null || it.data.tipMoney <= 0) {
                gone(tv_money_cargo)
                gone(tv_pay_result_small_money)

            }

            // cargoType "1" picks the first label; any other value, including null, picks the
            // second.
            val name = if (it.data.cargoType == "1")
                "普通小件X"
            else
                "普通大件X"
            tv_tv_num_cargo.text = "$name${it.data.peopleNumber}"
            tv_people_cargo.text = "${it.data.nickName}-${it.data.phone}"
            visible(tv_show_pay_over)
            tv_pay_result_money.text = "￥${it.data.orderMoney}"
            val showText = "其中含加急费用：¥${it.data.tipMoney}"
            // The passed range starts at 8, where ¥ follows the eight-character prefix, and ends
            // at 9 plus the tip text length. A tip of 5.0 gives 8 to 12, the end of the string.
            tv_pay_result_small_money.setColorBuild(this@SmallOverActivity, showText, R.color.color_f07207, 8, 9 + it.data.tipMoney.toString().length)
            setTitleText(getSmallStatue(it.data.orderState))
        }

    }

    /**
     * Assigned only when callOrder succeeds; checkOrderStatue reads it.
     */
    lateinit var orderBean: OrderBean
    var handler: Handler? = null
    /**
     * Each call queries the state without a dialog. When handler is set, it schedules itself again
     * after 3000 ms, so it repeats until onDestroy removes the callbacks.
     */
    fun checkOrderStatue() {
        callNet(this, showDialog = false, url = Api.orderStateSocket, params = getMapByAny().apply {
            put("orderId", orderId!!)
            put("orderType", orderType!!)
        }) {
            val data = Gson().fromJson<OrderSimpleData>(it, OrderSimpleData::class.java)

            if (data != null) {
                // Only status 8 changes the screen; the title then becomes the text for state 8.
                if (data.status == 8) {
                    orderBean.data.orderState = 8
                    showUi(orderBean)

                }
            }
        }
        handler?.postDelayed({

            checkOrderStatue()

        }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
    }


    fun showPayResultText(it: OrderBean, statue: Int) {
        visible(ll_pay_result)
        // States 6 and 7 show the awaiting-payment title. Every other value, for example 5 or 8,
        // shows paid.
        if (6 > statue || 7 < statue) {
            tv_pay_result_title.text = "乘客已支付"
            setTitleText("已完成")
        } else {
            tv_pay_result_title.text = "待乘客支付"
            setTitleText("待支付")
        }
        tv_pay_result_money.text = "￥${it.data.orderMoney}"
        // Type "1" opens the charge-detail screen on tap, and "2" shows the tip. Any other type
        // leaves the text unchanged.
        when (orderType) {
            "1" -> {
                tv_pay_result_small_money.text = ("查看收费明细")
                tv_pay_result_small_money.clickDelay {
                    startActivity<MajorMoneyDetailActivity>("orderId" to orderId, "orderType" to orderType)

                }
            }
            "2" -> {
                tv_pay_result_small_money.text = "其中含红包费用：¥${it.data.tipMoney}"
            }
        }
    }

    private fun getSmallStatue(state: Int): String {
        return when (state) {
            1 -> "待接单"
            2 -> "待出发"
            3 -> "待到达预约地点"
            4 -> "待取货"
            5 -> "送货中"
            6 -> "已送达"
            7 -> "待支付"
            8 -> "需补差价"
            9 -> "已取货"
            10 -> "已取消"
            11 -> "改派中"
            12 -> "已支付差价"
            else -> ""
        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Posts 11022 and then 11021 after the default back handling has run.
        EventBus.getDefault().post(BaseEvent(11022))
        EventBus.getDefault().post(BaseEvent(11021))
    }

}
