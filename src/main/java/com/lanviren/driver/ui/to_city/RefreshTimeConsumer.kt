/*
 * Offsets each tick by waitTime before calling back, so tick 3 with waitTime 120 gives 123.
 */
package com.lanviren.driver.ui.to_city

import io.reactivex.functions.Consumer

// 这里刷新时间
internal class RefreshTimeConsumer(private val waitTime: Int, private val click: (Int) -> Unit) :
    Consumer<Long> {
    override fun accept(tick: Long) {
        click((tick + waitTime).toInt())
    }
}
