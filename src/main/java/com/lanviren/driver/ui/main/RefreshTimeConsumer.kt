package com.lanviren.driver.ui.main

import io.reactivex.functions.Consumer

class RefreshTimeConsumer(private val waitTime: Int,val click: (Int) -> Unit) : Consumer<Long> {

    override fun accept(it: Long?) {
        // Adds the timer tick to the starting wait time; for example, 30 plus tick 5 gives 35.
        click((waitTime + it!!).toInt())
    }
}
