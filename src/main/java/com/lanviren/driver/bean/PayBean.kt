/*
 * Holds a response envelope: an integer code, an OrderPayBean payload and a message.
 */
package com.lanviren.driver.bean

data class PayBean(
    val code: Int,
    val data: OrderPayBean,
    val msg: String
)
