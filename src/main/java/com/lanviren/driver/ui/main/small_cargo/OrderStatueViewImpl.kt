/*
 * Handles order status pushes for the order shown by SmallCargoActivity, for order types 4 or 5
 * only. Status 10 or 11 speaks a notice and closes the activity, and any other status reloads the
 * order through callOrder.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.os.Handler
import android.os.Looper
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.bean.OrderSimpleData

class OrderStatueViewImpl(private val activity: SmallCargoActivity) : MyApplication.OrderStatueView {


    override fun orderInfo(data: OrderSimpleData?) {
        if (data != null && (data.orderType == 4 || data.orderType == 5)) {
            // The ids are compared as text, so activity.orderId must match the exact string form
            // of data.orderId.
            if (data.orderId.toString() == activity.orderId && (data.status == 10 || data.status == 11)) {
                // Posting to the main looper runs the speech call and finish on the UI thread,
                // whatever thread calls this method.
                Handler(Looper.getMainLooper()).post {
                    // Status 10 announces that the user cancelled the order, and 11 announces that
                    // the user reassigned it.
                    if (data.status == 10) {
                        MyApplication.getTTsManager().setVideoText("用户已取消订单")
                    } else {
                        MyApplication.getTTsManager().setVideoText("用户已改派订单")
                    }
                    activity.finish()
                }
            }
            // For example, status 3 for the same order refreshes it here, while null data or
            // another order type does nothing.
            if (data.orderId.toString() == activity.orderId && data.status != 10 && data.status != 11) {
                Handler(Looper.getMainLooper()).post { activity.callOrder() }
            }
        }

    }
}
