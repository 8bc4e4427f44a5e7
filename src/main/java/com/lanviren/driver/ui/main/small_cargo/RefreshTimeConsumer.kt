package com.lanviren.driver.ui.main.small_cargo

import io.reactivex.functions.Consumer

/**
 * The type parameter T is unused; only Long ticks arrive.
 */
class RefreshTimeConsumer<T>(private val waitTime: Int, private val click: (Int) -> Unit) : Consumer<Long> {
    override fun accept(l: Long) {
        // Adds the tick count to the base wait, e.g. 30 plus tick 5 gives 30 + 5 = 35.
        click(waitTime + l.toInt())
    }
}
