/*
 * Speaks a fixed order announcement through the shared text-to-speech manager when run.
 */
package com.lanviren.driver.ui.to_city

import com.lanviren.driver.base.MyApplication

object OrderInfoTtsRunnable : Runnable {
    override fun run() {
        MyApplication.tTsManager.setVideoText("有用户订单被取消或改派")
    }
}
