/*
 * Handles the driver's slide on the trip screen by moving the loaded order to its next state.
 * States 2 to 4 advance by one through a server call, and the local state is rolled back if that
 * call fails. States 5 and 6 settle the order: type 1 reports state 6 and opens the settlement
 * screen, and type 2 shows the payment type dialog. A reservation order still in state 2 cannot
 * start more than half an hour before its travel time.
 */
package com.lanviren.driver.ui.main

import android.widget.Toast
import com.lanviren.driver.ui.main.major.MajorSureMoneyActivity
import com.lanviren.driver.utils.DateUtil
import org.jetbrains.anko.startActivity

//订单状态改变
class SlideSwipeAction(private val activity: TripActivity) : () -> Unit {
    override fun invoke() {
        val currentBean = activity.orderBean
        //订单进行中，推进到下一个状态
        if (currentBean.data.orderState == 2 || currentBean.data.orderState == 3 || currentBean.data.orderState == 4) {

            //预约单只能在预约时间的半小时内开始出行
            val reservationTime = currentBean.data.travelTime
            val reservationStamp = DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss", reservationTime)
            val currentTime = System.currentTimeMillis()
            // Seconds until the booked time, negative once it has passed, e.g. 45 minutes away
            // gives 2700.
            val secondsLeft = (reservationStamp - currentTime) / 1000


            // With 2700 seconds left the 1800 limit is exceeded, so the state stays unchanged.
            if (currentBean.data.orderState == 2 && currentBean.data.reservation == 2 && secondsLeft > 1800) {
                Toast.makeText(activity, "只能在预约时间的半小时内出行", Toast.LENGTH_SHORT).show()
                return
            }
            // The state is raised before the request so the call and the UI both use the new
            // value.
            currentBean.data.orderState = currentBean.data.orderState!! + 1
            currentBean.data.orderState?.let {
                activity.callStatue(it, {
                    // The wait counts from the arrival: waitTime is only filled when the order is loaded.
                    if (it == 4) currentBean.data.waitTime = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                    //更新界面数据
                    activity.showStatueMapUI(currentBean)
                }, {
                    //请求失败，恢复原状态
                    currentBean.data.orderState = currentBean.data.orderState!! - 1
                })
            }
        } else if (currentBean.data.orderState == 5 || currentBean.data.orderState == 6) {
            //结算
            currentBean.data.orderState = 6
            //没有结算单的结算
            //没有结算单，主单不用填写结算单
            when (activity.orderType) {
                "1" -> {
                    // The local state is already 6 here, and the empty failure action leaves it
                    // so.
                    activity.callStatue(6, {
                        //订单显示结算完成
                        activity.startActivity<MajorSureMoneyActivity>(
                            "orderId" to activity.orderId,
                            "orderType" to activity.orderType
                        )
                        activity.finish()
                    }, {})
                }
                "2" -> {
                    activity.showMoneyTypeDialog()
                }
            }

        }
    }
}
