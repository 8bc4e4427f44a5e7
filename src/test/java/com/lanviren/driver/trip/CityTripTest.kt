package com.lanviren.driver.trip

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.lanviren.driver.R
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.ui.to_city.CityOrderOverActivity
import com.lanviren.driver.ui.to_city.TripCityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** An intercity trip with several passengers: their order, the current one, the summary. */
class CityTripTest : TripTest() {
    /**
     * Scrolls first so the row is bound. Otherwise findViewHolderForAdapterPosition can return
     * null.
     */
    private fun passenger(city: TripCityActivity, position: Int): View {
        val rv = city.findViewById<RecyclerView>(R.id.recycler_view_order_list)
        rv.scrollToPosition(position)
        idle(50)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The last text in a passenger row is its state tag.
     */
    private fun tags(city: TripCityActivity) = (0 until city.tripItemAdapter.itemCount).map { texts(passenger(city, it)).last() }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the car's wait label is read as pixels
    fun passengersArePickedUpInTheirOrder() {
        val city = open(loginToHome(), 302, waiting = true) as TripCityActivity
        shows(city, "准备出发", "出发前往预约点1")
        assertEquals("成都东站-重庆北站" to "3人", text(city, R.id.tv_line) to text(city, R.id.tv_people_num))
        // The third passenger is cancelled, yet keeps a row and markers.
        assertEquals(listOf("待上车", "待上车", "已取消"), tags(city))
        // The current order is the first passenger's.
        assertEquals("302", MyApplication.currentOrderId)
        // A pickup and an end marker per passenger; the route to the current pickup passes the others
        val orders = city.tripItemAdapter.data
        val starts = orders.map { LatLng(it.startLat, it.startLon) }
        assertEquals(starts, city.makeMarkerList.map { it.position })
        assertEquals(orders.map { LatLng(it.endLat, it.endLon) }, city.endMarkerList.map { it.position })
        until { city.markerLine != null }
        // The route starts at the car, (30.657, 104.066), and passes pickups 2 and 3 before
        // reaching pickup 1. distinct() drops repeated points.
        assertEquals(listOf(LatLng(30.657, 104.066), starts[1], starts[2], starts[0]), city.markerLine!!.points.distinct())

        // the second passenger is moved up and picked up first; the first row cannot be moved
        tap(passenger(city, 1), R.id.tv_wait_up)
        until { MyApplication.currentOrderId == "303" }
        // A smaller sort value means an earlier pickup.
        assertTrue(row("orders", 303)["sort"].asInt < row("orders", 302)["sort"].asInt)
        // later() lets clickDelay accept the next tap.
        later()
        // The top row cannot move up, so the tap only toasts.
        tap(passenger(city, 0), R.id.tv_wait_up)
        toast("无法操作")
        steps(city, "去接客户", "等待客户")
        // Draws the expected icon from the same wait hint at 1 s, then waits for the car marker to
        // match it.
        val wait = AMapKit.getIcon(city.creatCarViewHint("您已等待1s")).bitmap
        until { wait.sameAs(city.carMarker!!.icons[0].bitmap) }

        // on board: the one still waiting is moved up and is next; one on board cannot be moved meanwhile
        swipe(city)
        shows(city, "准备出发", "出发前往预约点1")
        assertEquals("302", MyApplication.currentOrderId)
        assertEquals(5 to listOf("待上车", "已上车", "已取消"), row("orders", 303)["state"].asInt to tags(city))
        assertTrue(row("orders", 302)["sort"].asInt < row("orders", 303)["sort"].asInt)
        tap(passenger(city, 1), R.id.tv_wait_up)
        // A passenger on board cannot be moved while another still waits.
        toast("还有未上车的乘客")

        // both on board: each delivery goes on to the next passenger
        for ((title, slide) in listOf("去接客户" to "到达预约地点1", "等待客户" to "乘客1已上车", "服务中" to "送达乘客1", "服务中" to "送达乘客2")) {
            swipe(city)
            shows(city, title, slide)
            if (title == "等待客户") until { wait.sameAs(city.carMarker!!.icons[0].bitmap) }  // each arrival counts its own wait
        }
        // State 6: passenger 302 has been delivered.
        assertEquals(6, row("orders", 302)["state"].asInt)
        assertFalse(city.findViewById<View>(R.id.tv_Right).isShown)  // 申请改派 only before pickup

        // all delivered: the summary replaces the map
        swipe(city)
        until { title(city) == "已完成" }
        // Passenger 303 has reached state 6 on the server as well.
        serverState(303, 6)
        // The summary sums the trip to 360.0元.
        assertEquals("360.0元", text(city, R.id.tv_money_pint))
        val total = city.findViewById<View>(R.id.tv_all_money_num)
        val shown = Rect()
        assertTrue(total.getGlobalVisibleRect(shown) && shown.height() == total.height && total.height > 0)  // the summary shows whole
        assertFalse(visible(city, R.id.map_view) || visible(city, R.id.slide_btn))
    }

    @Test
    fun cancelledPassengerLeavesTheTrip() {
        // Passenger 311 is on board, 312 waits and 313 is delivered, 4 people in all.
        val city = open(loginToHome(), 311) as TripCityActivity
        shows(city, "服务中", "送达乘客1")
        assertEquals(listOf("已上车", "待上车", "已送达"), tags(city))
        assertEquals("4人", text(city, R.id.tv_people_num))
        // no delivery while a passenger waits
        swipe(city)
        // The refused swipe leaves order 311 in state 5.
        toast("还有未上车的乘客")
        assertEquals(5, row("orders", 311)["state"].asInt)

        control("cancel", "orderId" to 312)
        // 4 - 2 = 2: the cancelled order 312 counted two people.
        until { text(city, R.id.tv_people_num) == "2人" }
        assertEquals(listOf("已上车", "已取消", "已送达"), tags(city))

        // a delivered passenger's row opens the finished order
        press(passenger(city, 2))
        // Waits up to 20000 ms for the finished order screen.
        val done = follow(20000) as CityOrderOverActivity
        until { text(done, R.id.tv_red_money) == "1人，座位：4号" }
        assertEquals("￥" + row("orders", 313)["payMoney"].asString, text(done, R.id.tv_pay_result_money))

        // a delivery the server refuses leaves the passenger on board
        set(311, "state", 4)
        swipe(city)
        toast("订单状态已变化，不能进行此操作")
        assertEquals(listOf("已上车", "已取消", "已送达"), tags(city))
        set(311, "state", 5)
        swipe(city)
        until { title(city) == "已完成" }
        // The summary sums the trip to 160.0元.
        assertEquals("160.0元", text(city, R.id.tv_money_pint))
    }

    @Test
    fun summaryListsEachPassengerOnce() {
        set(302, "state", 6)
        set(303, "state", 6)
        val city = open(loginToHome(), 302) as TripCityActivity
        until { title(city) == "已完成" }
        // the status poll finds the cancelled passenger and makes the summary again
        later(3000)
        until { city.tripItemAdapter.itemCount == 2 }
        // Making the summary again replaces the list. Order 304, the cancelled one, appears once
        // and not twice.
        assertEquals(listOf(302, 303, 304), city.overAdapter.data.map { it.orderId })
    }
}
