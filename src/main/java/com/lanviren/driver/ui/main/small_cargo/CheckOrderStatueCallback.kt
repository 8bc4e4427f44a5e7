package com.lanviren.driver.ui.main.small_cargo

import android.os.Handler
import android.os.Looper
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.bean.OrderSimpleData
import com.google.gson.Gson

class CheckOrderStatueCallback(val activity: SmallCargoActivity) : (String) -> Unit {

    override fun invoke(result: String) {
        val data = Gson().fromJson(result, OrderSimpleData::class.java)
        // Status 10 closes the screen; a null parse result does not. For cargo 12 is the paid price
        // difference, not a cancellation: the screen carries on.
        if (data?.status == 10) {
            // The callback may arrive off the main thread, so speech and finish are posted to it.
            Handler(Looper.getMainLooper()).post {
                MyApplication.getTTsManager().setVideoText("用户已取消订单")
                activity.finish()
            }
        }
    }
}
