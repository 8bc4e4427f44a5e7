/*
 * Reports the starting wait plus the tick count on each tick: waitTime 30 at tick 5 calls
 * click(35).
 */
package com.lanviren.driver.ui.main.small_cargo

import io.reactivex.functions.Consumer

class RefreshTimeConsumer(private val waitTime: Int, private val click: (Int) -> Unit) : Consumer<Long> {
    override fun accept(tick: Long) {
        click(waitTime + tick.toInt())
    }
}
