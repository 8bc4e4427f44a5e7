package com.lanviren.driver.ui.to_city

import io.reactivex.functions.Consumer

// 这里刷新时间
internal class RefreshTimeConsumer(private val waitTime: Int, private val click: (Int) -> Unit) :
    Consumer<Long> {
    override fun accept(aLong: Long) {
        // Offsets the tick by waitTime, e.g. tick 3 with waitTime 60 gives 61.
        click((aLong + waitTime).toInt())
    }
}
