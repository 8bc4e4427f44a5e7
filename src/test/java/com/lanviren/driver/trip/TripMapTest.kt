/*
 * Reads back what the trip screens put on the AMap map: marker positions and visibility, the route
 * line, and the car's label. The label is compared as pixels, by rendering the expected view with
 * the same helpers and comparing bitmaps. Route distance and time are recomputed here from GeoData
 * distance at the fixed speed. The tests check the label before pickup and during service, the
 * hand-off to navigation and the external map app, the waiting counter, and an order without an
 * end point.
 */
package com.lanviren.driver.trip

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.GeoData
import com.lanviren.driver.R
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.base.gaode.gpsnav.GPSNaviActivity
import com.lanviren.driver.ui.main.TripActivity
import com.lanviren.driver.ui.main.small_cargo.SmallCargoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** AMap draws nothing here, so markers, route and the car's label (as pixels) are read from the map. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TripMapTest : TripTest() {
    /**
     * Straight-line distance in metres between two points.
     */
    private fun metres(a: LatLng, b: LatLng) = GeoData.distance(a.latitude, a.longitude, b.latitude, b.longitude).toFloat()

    /** The search stand-in drives at 30 km/h. */
    private fun minutes(m: Float) = Math.round(m / (30 / 3.6)) / 60

    /**
     * Renders the expected label to a bitmap and compares its pixels with the car marker's first
     * icon. The label text serves as the failure message.
     */
    private fun assertCarLabel(trip: TripActivity, label: String) =
        assertTrue(label, AMapKit.getIcon(trip.creatCarView(label)).bitmap.sameAs(trip.carMarker!!.icons[0].bitmap))

    @Test
    fun rideMapShowsTheRouteAndHandsOnNavigation() {
        val home = loginToHome()
        val trip = open(home, 103, waiting = true) as TripActivity
        // A route line present means the map has finished drawing the trip.
        until { trip.markerLine != null }
        val pickup = LatLng(30.6636, 104.054)
        val end = LatLng(30.61, 104.0713)
        val car = LatLng(30.657, 104.066)
        assertEquals(listOf(pickup, pickup, end, car),
            listOf(trip.makeMarker, trip.startMarker, trip.endMarker, trip.carMarker).map { it!!.position })
        // Before pickup only the appointment marker and the car are shown; the start and end
        // markers exist but are hidden.
        assertEquals(listOf(true, false, false, true),
            listOf(trip.makeMarker, trip.startMarker, trip.endMarker, trip.carMarker).map { it!!.isVisible })
        assertEquals(listOf(pickup, car), trip.markerLine!!.points)
        assertCarLabel(trip, "距预约点" + AMapKit.getTance(metres(pickup, car)))

        click(trip, R.id.iv_to_gd)
        val navi = follow() as GPSNaviActivity
        // Navigation runs from the car to the pickup point.
        assertEquals(car to pickup, navi.intent.getParcelableExtra<LatLng>("start") to navi.intent.getParcelableExtra<LatLng>("end"))
        val m = metres(car, pickup)
        until { text(navi, R.id.tv_navi_info) == "全程${AMapKit.getTance(m)}，预计${minutes(m)}分钟" }
        click(navi, R.id.tv_to_gaode)
        val gaode = started()!!
        // The external map app is addressed by package name, and its destination travels in the
        // intent data.
        assertEquals("com.autonavi.minimap", gaode.getPackage())
        assertTrue(gaode.dataString!!.contains("dlat=30.6636&dlon=104.054"))

        steps(trip, "去接客户", "等待客户", "服务中")
        // Once in service, the route runs from the car to the end point, and the start and end
        // markers appear.
        until { trip.markerLine!!.points == listOf(car, end) }
        assertEquals(listOf(false, true, true, true),
            listOf(trip.makeMarker, trip.startMarker, trip.endMarker, trip.carMarker).map { it!!.isVisible })
        val rest = metres(car, end)
        assertCarLabel(trip, "剩余${AMapKit.getTance(rest)}\n预计还需${minutes(rest)}分钟")
    }

    @Test
    fun waitIsCountedFromTheArrival() {
        val home = loginToHome()
        val trip = open(home, 202) as TripActivity
        shows(trip, "去接客户", "到达预约地点")
        swipe(trip)
        shows(trip, "等待客户", "乘客已上车")
        // The waiting counter starts at arrival, so its first tick reads one second.
        val ride = AMapKit.getIcon(trip.creatCarViewHint("您已等待1s")).bitmap
        until { ride.sameAs(trip.carMarker!!.icons[0].bitmap) }
        trip.onBackPressed()

        val cargo = open(home, 402, waiting = true) as SmallCargoActivity
        shows(cargo, "准备出发", "出发前往预约地点")
        swipe(cargo)
        serverState(402, 3)
        swipe(cargo)
        shows(cargo, "等待取货", "确认收货")
        val parcel = AMapKit.getIcon(cargo.creatCarViewHint("您已等待1s")).bitmap
        until { parcel.sameAs(cargo.carMarker!!.icons[0].bitmap) }
    }

    @Test
    fun rideWithoutEndPointHasNoRoute() {
        set(105, "endLat", "")
        set(105, "endLon", "")
        val trip = open(loginToHome(), 105) as TripActivity
        shows(trip, "服务中", "送达该乘客")
        click(trip, R.id.iv_to_gd)
        // The navigation icon refuses an order without an end point, and no end marker or route is
        // drawn.
        toast("暂无终点")
        assertNull(trip.endMarker)
        assertNull(trip.markerLine)
        // With no route, the car carries the default label view.
        assertTrue(AMapKit.getIcon(trip.creatCarView()).bitmap.sameAs(trip.carMarker!!.icons[0].bitmap))
    }
}
