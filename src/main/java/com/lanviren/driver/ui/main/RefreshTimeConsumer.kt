/*
 * Turns each Rx timer tick into the elapsed wait, e.g. waitTime 30 and tick 5 give 35.
 */
package com.lanviren.driver.ui.main

import io.reactivex.functions.Consumer

class RefreshTimeConsumer(private val waitTime: Int,val click: (Int) -> Unit) : Consumer<Long> {

    override fun accept(tick: Long) {
        click((waitTime + tick).toInt())
    }
}
