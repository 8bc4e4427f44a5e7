/*
 * Passes only the route's distance in meters on; points and time are discarded.
 */
package com.lanviren.driver.ui.to_city

import com.amap.api.maps.model.LatLng

class GetTanceCallback(private val onclick: (Float) -> Unit) : (List<LatLng>, Float, Long) -> Unit {
    override fun invoke(allLine: List<LatLng>, meter: Float, time: Long) {
        onclick(meter)
    }
}
