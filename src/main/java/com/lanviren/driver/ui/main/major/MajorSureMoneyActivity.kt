/*
 * Lets the driver review and confirm an order's fees. initView loads the breakdown from
 * Api.queryMoneyInfo using the orderId and orderType intent extras and fills the labels. The
 * tv_sure button then sends Api.confirmFees with the same ids, type 1, and any toll or parking
 * amount the driver typed. On success it posts a BaseEvent, closes this screen and opens
 * OrderOverActivity for the same order.
 */
package com.lanviren.driver.ui.main.major

import android.widget.EditText
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.MajorMoneyBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.main.OrderOverActivity

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MajorSureMoneyActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_sure_money)
    }

    override fun initView() {
        setTitleText("确认费用")
        callorderMoney()
    }

    /**
     * These lazy extras are shared by the fetch and the confirm call, and both calls use !!, so
     * each extra must be present in the intent.
     */
    val orderType: String? by lazy {
        intent.getStringExtra("orderType")
    }
    val orderId: String? by lazy {
        intent.getStringExtra("orderId")
    }

    private fun callorderMoney() {
        val map = getMapByAny()
        map["orderId"] = orderId!!
        map["orderType"] = orderType!!

        callNet(false, Api.queryMoneyInfo, map) {
            val bean = gson.fromJson(it, MajorMoneyBean::class.java)
            showUi(bean)
        }
    }

    /**
     * Unlike the detail screen, no row is hidden here, so zero-valued fees still show as "0.0元".
     */
    private fun showUi(bean: MajorMoneyBean?) {
        bean?.let {
            val data = it.data

            findViewById<TextView>(R.id.tv_start_money).text ="${data.startMoney}元"//起步价
            findViewById<TextView>(R.id.tv_wait_name).text ="等待费（${data.wait}）分钟"//等待费名称：等待费（${wait}）分钟
            findViewById<TextView>(R.id.tv_wait_money).text ="${data.waitMoney}元"//等待费
            findViewById<TextView>(R.id.tv_mileage_name).text ="里程费（${data.mileage}）公里"//里程费名称 ：里程费（${mileage}）公里
            findViewById<TextView>(R.id.tv_mileage_money).text ="${data.mileageMoney}元"//里程费
            findViewById<TextView>(R.id.tv_time_name).text ="时长费（${data.duration}）分钟"//时长费名称：时长费（${duration}）分钟
            findViewById<TextView>(R.id.tv_time_money).text ="${data.durationMoney}元"//时长费
            findViewById<TextView>(R.id.tv_long_distance_name).text ="远途费（${data.longDistance}）公里"//远途费名称 远途费（${longDistance}）公里
            findViewById<TextView>(R.id.tv_long_distance_money).text ="${data.longDistanceMoney}元"//远途费
            findViewById<TextView>(R.id.tv_all_money).text ="￥${data.orderMoney}"//总费用
        }
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_sure).clickDelay {
           sureMoneyCall()
        }
    }

    /**
     * Each tap builds a new parameter map, so repeated confirmations never carry over values from
     * an earlier attempt.
     */
    private fun sureMoneyCall() {
        val map = getMapByAny()
        map["orderId"] = orderId!!
        map["orderType"] = orderType!!
        map["type"] = 1

        // The optional fees are added only when their field has text, and they are sent as the
        // entered string. With an empty toll field, for example, the request has no crossingFee
        // key at all.
        if(!findViewById<EditText>(R.id.et_long_go_money).getContent().isNullOrEmpty()){
            map["crossingFee"] = findViewById<EditText>(R.id.et_long_go_money).getContent()
        }
        if(!findViewById<EditText>(R.id.et_stop_car_money).getContent().isNullOrEmpty()){
            map["parkingFee"] = findViewById<EditText>(R.id.et_stop_car_money).getContent()
        }

        callNet(false, Api.confirmFees, map) {
            // notify subscribers, then move on to the order summary
            EventBus.getDefault().post(BaseEvent(11021))
            // Finishing before starting the summary removes this screen from the back stack, so
            // pressing back from the summary does not return to the confirmation.
            finish()
            startActivity<OrderOverActivity>("orderId" to orderId, "orderType" to orderType)
        }
    }
}
