/*
 * Listens for order updates pushed to the app. For order types 1 to 3 with status 10 or 12, it
 * runs on the main thread the same steps as OrderStateCallback. Those steps are a toast and spoken
 * notice, clearing the current order id and type, and closing the trip screen.
 */
package com.lanviren.driver.ui.main

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.bean.OrderSimpleData

//用户取消订单监听
class SockectCancelOrderStatueView(val activity: TripActivity) : MyApplication.OrderStatueView {
    override fun orderInfo(info: OrderSimpleData?) {
        var data: OrderSimpleData? = info
        if (data != null) {
            // Any other order type is ignored, even when its status is 10 or 12.
            if (data.orderType == 1 || data.orderType == 2 || data.orderType == 3) {//主副单，普通单
                if (data.status == 10 || data.status == 12) {
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(activity, "用户已取消订单", Toast.LENGTH_SHORT).show()
                        MyApplication.tTsManager.setVideoText("用户已取消订单")
                        MyApplication.currentOrderType = ""
                        MyApplication.currentOrderId = ""
                        activity.finish()
                    }
                }
            }
        }
    }
}
