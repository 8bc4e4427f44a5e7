/*
 * Collects the fees for one order and submits them. The order id and type arrive as intent extras.
 * Pressing the confirm view checks that the travel fee is filled in. It then builds a request map
 * holding all three fees plus the order fields and posts it to the fee-confirmation endpoint. The
 * response callback opens the order-finished screen with the same id and type, then closes this
 * one.
 */
package com.lanviren.driver.ui.main

import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.content
import cn.sinata.xldutils.utils.getContent

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.activity_fill_out.*

import org.jetbrains.anko.startActivity

class FillOutActivity : MyBaseActivity() {
    /**
     * Both extras are read lazily on first use, which is inside the confirm handler. Each may be
     * null if the caller did not put it in the intent.
     */
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }
    override fun setContentView() {
        setContentView(R.layout.activity_fill_out)
    }

    override fun initView() {
        titleText = "填写费用"

    }

    override fun setOnclick() {
        tv_sure.clickDelay {
            // Only the travel fee is required; if it is empty, a toast is shown and no request is
            // sent.
            if (et_travel_money.content.isEmpty()) {
                Toast.makeText(this, "请填写全部费用", Toast.LENGTH_SHORT).show()
            } else {
                var map = getMapByAny()
                map.put("orderId", orderId)
                map.put("orderType", orderType)

                // Optional fees default to "0" when left blank
                if (et_crossing_money.content.isNotEmpty())
                    map.put("crossingFee", et_crossing_money.content)
                else
                    map.put("crossingFee", "0")
                if (et_parking_money.content.isNotEmpty())
                    map.put("parkingFee", et_parking_money.content)
                else
                    map.put("parkingFee", "0")
                map.put("travelFee", et_travel_money.content)
                // type goes as the integer 1, while the fees go as the raw field text.
                map.put("type",1)
                // The callback forwards orderId and orderType to OrderOverActivity and then calls
                // finish. Pressing back from the next screen therefore skips this fee form.
                callNet(this, Api.confirmFees, map) {
                    startActivity<OrderOverActivity>(
                        Pair("orderId", orderId),
                        Pair("orderType", orderType)
                    )
                    finish()
                }
            }
        }
    }
}
