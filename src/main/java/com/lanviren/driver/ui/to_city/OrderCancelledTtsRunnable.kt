/*
 * Speaks a fixed cancelled-or-reassigned order announcement through the shared text-to-speech
 * manager.
 */
package com.lanviren.driver.ui.to_city

import com.lanviren.driver.base.MyApplication

object OrderCancelledTtsRunnable : Runnable {
    override fun run() {
        MyApplication.tTsManager.setVideoText("有用户订单被取消或改派")
    }
}
