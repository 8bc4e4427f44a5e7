/*
 * Shows a finished intercity order. On setup it posts the order id, the order type and the
 * device's current location to the order-info endpoint. The JSON reply is parsed into an
 * OrderBean, and showUi fills in the travel time, the addresses, the passenger count with seats,
 * and the amount paid.
 */
package com.lanviren.driver.ui.to_city

import com.lanviren.driver.R
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.OrderBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.mapByAny
import kotlinx.android.synthetic.main.activity_order_over_city.*

class CityOrderOverActivity : MyBaseActivity() {
    // Kotlin's lateinit means this is set only in the network callback, and reading it before the
    // reply arrives throws.
    lateinit var orderBean: OrderBean
    val orderType by lazy {
        intent.getStringExtra("orderType")
    }
    val orderId by lazy {
        intent.getStringExtra("orderId")
    }
    val seatNumber by lazy {
        intent.getStringExtra("seatNumber")
    }
    val money by lazy {
        intent.getStringExtra("money")
    }


    override fun setContentView() {
        setContentView(R.layout.activity_order_over_city)
    }

    override fun initView() {
        setTitleText("已完成")
        val params = mapByAny
        params["orderId"] = orderId
        params["orderType"] = 3
        params["lat"] = MyApplication.location.latitude
        params["lon"] = MyApplication.location.longitude

        // The callback gets the raw response string and parses it with gson before rendering.
        callNet(Api.queryOrderInfo, params) {
            orderBean = gson.fromJson(it, OrderBean::class.java)
            showUi(orderBean)
        }
    }

    private fun showUi(orderBean: OrderBean?) {
        if (orderBean != null) {
            tv_time.text = orderBean.data.travelTime_
            tv_start_address.text = orderBean.data.startAddress
            tv_end_address.text = orderBean.data.endAddress
            // Seats come as one comma-separated string; for example, "3,5" with 2 people displays
            // "2人，座位：3号,5号".
            val seatList = orderBean.data.seatNumber.split(",")

            tv_red_money.text =
                    orderBean.data.people.toString() + "人，" + "座位：" + fetSeatStr(seatList)
            val money = orderBean.data.payMoney
            // The amount is shown as received, prefixed with the full-width yen sign.
            tv_pay_result_money.text = "￥$money"
        }
    }

    // Joins the seat numbers with commas, each followed by "号"
    private fun fetSeatStr(seatList: List<String>): String {
        var seat = ""
        seatList.forEach {
            if (seatList.first() == it) {
                seat = "${it}号"
            } else {
                seat += ",${it}号"
            }
        }
        return seat
    }

    override fun setOnclick() {

    }


    override fun onDestroy() {
        super.onDestroy()
    }


}
