/*
 * Forwards only the Float argument of a points-Float-Long callback to onclick, dropping the rest.
 */
package com.lanviren.driver.ui.main.small_cargo

import com.amap.api.maps.model.LatLng

class GetTanceCallback(val onclick:(Float)->Unit) :(List<LatLng>, Float, Long)->Unit{
    override fun invoke(allLine: List<LatLng>, tance: Float, time: Long) {
        onclick(tance)
    }

}
