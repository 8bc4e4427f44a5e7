/*
 * Shows the fare breakdown of one order. When the screen starts, initView reads orderId and
 * orderType from the launching intent and sends them to Api.queryMoneyInfo through callNet. The
 * response is parsed with gson into a MajorMoneyBean, and showUi writes each fee into its label.
 * Every fee row whose driving value is exactly zero is then hidden. The screen is read-only, so
 * setOnclick binds nothing.
 */
package com.lanviren.driver.ui.main.major

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.MajorMoneyBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny

class MajorMoneyDetailActivity : MyBaseActivity() {
    override fun setOnclick() {

    }

    override fun setContentView() {
        setContentView(R.layout.activity_major_money_detail)
    }

    override fun initView() {
        setTitleText("费用明细")
        callorderMoney()
    }

    /**
     * Both extras are read lazily on first access in callorderMoney, and the !! there throws if
     * the launching intent did not supply them.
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

        // The callback receives the raw response body as it and runs only when callNet reports
        // success.
        callNet(false, Api.queryMoneyInfo, map) {
            val bean = gson.fromJson(it, MajorMoneyBean::class.java)
            showUi(bean)
        }
    }

    /**
     * A null bean leaves every label at its layout default. The fields of data are read directly,
     * with no null check.
     */
    private fun showUi(bean: MajorMoneyBean?) {
        bean?.let {
            val data = it.data
            // Amounts are Doubles printed with Kotlin's default formatting, so a starting fare of
            // 12 shows as "12.0元".
            findViewById<TextView>(R.id.tv_start_money).text ="${data.startMoney}元"//起步价
            findViewById<TextView>(R.id.tv_wait_name).text ="等待费（${data.wait}）分钟"//等待费名称：等待费（${wait}）分钟
            findViewById<TextView>(R.id.tv_wait_money).text ="${data.waitMoney}元"//等待费
            findViewById<TextView>(R.id.tv_mileage_name).text ="里程费（${data.mileage}）公里"//里程费名称 ：里程费（${mileage}）公里
            findViewById<TextView>(R.id.tv_mileage_money).text ="${data.mileageMoney}元"//里程费
            findViewById<TextView>(R.id.tv_time_name).text ="时长费（${data.duration}）分钟"//时长费名称：时长费（${duration}）分钟
            findViewById<TextView>(R.id.tv_time_money).text ="${data.durationMoney}元"//时长费
            findViewById<TextView>(R.id.tv_long_distance_name).text ="远途费（${data.longDistance}）公里"//远途费名称 远途费（${longDistance}）公里
            findViewById<TextView>(R.id.tv_long_distance_money).text ="${data.longDistanceMoney}元"//远途费
            findViewById<TextView>(R.id.tv_long_go_money).text ="${data.roadTollMoney}元"//其他费用 过路费
            findViewById<TextView>(R.id.et_stop_car_money).text = "${data.parkMoney}元" //停车费
            findViewById<TextView>(R.id.tv_all_money).text ="￥${data.orderMoney}"//总费用

            // A row is hidden only on an exact 0.0 comparison. The wait row is keyed on the wait
            // minutes rather than waitMoney, and the mileage row on mileageMoney rather than
            // mileage. So wait = 0.0 with waitMoney = 5.0 still hides the wait row.
            findViewById<RelativeLayout>(R.id.rl_start_num).visibility = if (data.startMoney == 0.0) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_wait_name).visibility =  if (data.wait == 0.0) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_mileage_money).visibility =  if (data.mileageMoney == 0.0) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_time_money).visibility =  if (data.durationMoney == 0.0) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_long_distance_money).visibility =  if (data.longDistanceMoney == 0.0) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_long_go_money).visibility =  if (data.roadTollMoney == 0.0) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_stop_car_money).visibility = if (data.parkMoney == 0.0) View.GONE else View.VISIBLE
        }
    }

}
