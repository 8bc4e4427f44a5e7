package com.lanviren.driver.base.gaode.gpsnav

import com.amap.api.maps.model.LatLng
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.gaode.AMapKit
import kotlinx.android.synthetic.main.activity_gps_navi.*

/**
 * Navigation from the "start" to the "end" point: the driving route on the map with its length and
 * time; turn-by-turn guidance is handed on to the AMap app.
 */
class GPSNaviActivity : MyBaseActivity() {
    // start and end are required extras; the !! throws on first access if either is absent.
    private val start by lazy { intent.getParcelableExtra<LatLng>("start")!! }
    private val end by lazy { intent.getParcelableExtra<LatLng>("end")!! }

    override fun setContentView() {
        setContentView(R.layout.activity_gps_navi)
    }

    override fun initView() {
        setTitleText("导航")
        val aMap = AMapKit.initMap(null, map_view)
        // The callback receives the route points, the route length and the time in minutes.
        AMapKit.initRouteLine(this, start, end) { latLngs, tance, minutes ->
            AMapKit.drawLine(this, aMap, latLngs)
            AMapKit.moveCamera(aMap, start, end)
            // tance is formatted by AMapKit.getTance, and minutes is shown unchanged.
            tv_navi_info.text = "全程${AMapKit.getTance(tance)}，预计${minutes}分钟"
        }
    }

    override fun setOnclick() {
        tv_to_gaode.setOnClickListener { AMapKit.toGaode(this, end) }
    }

    override fun onDestroy() {
        map_view.onDestroy()
        super.onDestroy()
    }
}
