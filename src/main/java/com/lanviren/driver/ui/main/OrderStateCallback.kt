/*
 * Parses an order status response with Gson. When the status is 10 or 12, which the code treats as
 * cancelled by the user, it posts a block to the main thread. That block shows a toast, speaks a
 * notice, clears the app's current order id and type, and closes the trip screen. Other statuses
 * leave everything unchanged.
 */
package com.lanviren.driver.ui.main

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.bean.OrderSimpleData
import com.google.gson.Gson

class OrderStateCallback(private val activity: TripActivity) : (String) -> Unit {


    //用户取消订单的检测
    override fun invoke(result: String) {
        //用户取消订单的检测
        val orderSimpleData = Gson().fromJson(result, OrderSimpleData::class.java)
        // Gson yields null for empty input, so no check runs then.
        if (orderSimpleData != null) {
            if (orderSimpleData.status == 10 || orderSimpleData.status == 12) {
                // Toasts and finish need the UI thread, so posting to the main looper lets the
                // response arrive on any thread.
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
