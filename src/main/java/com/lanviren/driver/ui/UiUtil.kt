/*
 * Turns an order-type code string into its display name; any other number gives an empty string.
 */
package com.lanviren.driver.ui

object UiUtil {
    /**
     * 根据不同类型获取订单名称
     */
    fun getNameByType(type:String):String =when(type.toInt()) {
        1->"专车"
        2->"出租车"
        3->"跨城出行"
        4->"小件物流-同城"
        5->"小件物流-跨城"
        6->"包车"
        else->""
    }


}
