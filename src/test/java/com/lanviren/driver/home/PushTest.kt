/*
 * Tests for what the app does when the server pushes an offer, assignment, cancellation or status
 * change through control(...), or changes data silently through "set". Offers and assignments open
 * dialog screens, which follow() picks up. Grabbing or confirming starts the trip screen, which
 * opens() checks by class name and extras. Cancellations close open trip screens or refresh the
 * home list, with toasts and speech. The last test shows that "set" changes reach an open trip
 * screen only through its 3-second status poll, which stops when the screen is destroyed.
 */
package com.lanviren.driver.home

import android.app.Activity
import android.os.Looper
import com.google.gson.JsonParser
import com.lanviren.driver.R
import com.lanviren.driver.ui.main.TripActivity
import com.lanviren.driver.ui.main.small_cargo.SmallCargoActivity
import com.lanviren.driver.ui.to_city.TripCityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Order offers, status pushes and polls, what they speak. */
class PushTest : HomeBase() {
    /**
     * Reads one order row from the control server.
     */
    private fun order(id: Int) = JsonParser.parseString(control("get", "table" to "orders", "id" to id)).asJsonObject["data"].asJsonObject

    private fun shows(a: Activity, vararg t: String) = waitUntil { texts(a.window.decorView).containsAll(t.toList()) }

    /**
     * Pops the next started intent and checks the screen name and both string extras at once.
     */
    private fun opens(cls: String, id: Int, type: Int) {
        val i = started()!!
        assertEquals(Triple(cls, "$id", "$type"), Triple(screen(i), i.getStringExtra("orderId"), i.getStringExtra("orderType")))
    }

    @Test
    fun offeredOrderIsShownAndGrabbed() {
        val home = home()
        // Offers order 101 with a countdown of 20 seconds. The dialog opens as a new screen.
        control("offer", "orderId" to 101, "time" to 20)
        val offer = follow()
        shows(offer, "专车订单", "天府广场", "双流国际机场", "有一件行李")
        // The distance texts are filled in asynchronously, so the test waits before checking the
        // countdown and speech.
        waitUntil { text(offer, R.id.tv_tance).startsWith("全程约") && text(offer, R.id.tv_title).startsWith("距您约") }
        // The grab button shows the remaining seconds, 10 to 19 at this point.
        assertTrue(text(offer, R.id.tv_sure).matches(Regex("抢单1\\dS")))
        assertEquals("收到新的专车订单，从天府广场出发，${text(offer, R.id.tv_tance)}", spoken())
        click(offer, R.id.tv_sure)
        waitUntil { lastToast() == "抢单成功" }
        assertTrue(offer.isFinishing)
        opens("TripActivity", 101, 1)
        // A grab assigns the order to driver 1 and sets state 2.
        assertEquals(1 to 2, order(101).let { it["driverId"].asInt to it["state"].asInt })
        close(offer, home)
    }

    @Test
    fun intercityOfferIsGrabbedFromTheDialog() {
        val home = home()
        control("offer", "orderId" to 301, "time" to 20)
        val offer = follow()
        shows(offer, "跨城出行订单")
        assertTrue(text(offer, R.id.tv_sure).startsWith("抢单"))
        click(offer, R.id.tv_sure)
        waitUntil { lastToast() == "抢单成功" }
        opens("TripCityActivity", 301, 3)
        assertEquals(1 to 2, order(301).let { it["driverId"].asInt to it["state"].asInt })
        close(offer, home)
    }

    /** Opens ride 103 from the home list's waiting tab. */
    private fun openWaitingTrip(home: Activity): Activity {
        click(home, R.id.tv_wait_server)
        // The waiting tab has loaded its five rows. The 1000 ms idle lets the trip screen load
        // order 103.
        waitUntil { ids(home).size == 5 }
        press(row(home, 103))
        return follow().also { idle(1000) }
    }

    @Test
    fun anotherDriversOrderIsNotPushedHere() {
        val home = home()
        val trip = openWaitingTrip(home)
        // order 111 is driver 2's
        control("cancel", "orderId" to 111)
        idle(1000)
        assertFalse(trip.isFinishing)
        control("cancel", "orderId" to 103)
        waitUntil { trip.isFinishing }
        assertEquals("用户已取消订单", lastToast())
    }

    @Test
    fun aClosedTripScreenHearsNoMoreCancellations() {
        val home = home()
        val trip = openWaitingTrip(home)
        click(trip, R.id.tv_Left)
        // Toasts are cleared after the trip screen is destroyed, so a leftover cancel listener
        // would show up as a toast.
        close(trip, home)
        ShadowToast.reset()
        control("cancel", "orderId" to 102)
        waitUntil { 102 !in ids(home) }
        idle()
        assertNull(lastToast())  // not the closed trip's "用户已取消订单"
    }

    @Test
    fun offersAssignmentsAndTheTestEntryOpenTheirDialogs() {
        val home = home()
        // unanswered, the offer closes itself when its countdown ends
        control("offer", "orderId" to 401, "time" to 5)
        var d = follow()
        shows(d, "小件物流-同城订单", "赵女士-13500000004", "普通小件X2", "6.00元加急费")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(d.isFinishing)
        close(d, home)
        // an order taken meanwhile cannot be grabbed
        control("offer", "orderId" to 602, "time" to 30)
        d = follow()
        shows(d, "包车订单")
        // The order is taken (state 2) while the dialog is open, so grabbing fails with a toast
        // and the dialog stays until it is closed.
        control("set", "table" to "orders", "id" to 602, "field" to "state", "value" to 2)
        click(d, R.id.tv_sure)
        waitUntil { lastToast() == "订单已被抢走" }
        assertFalse(d.isFinishing)
        click(d, R.id.tv_close)
        close(d, home)
        // an assigned order is confirmed into its trip
        control("assign", "orderId" to 201, "time" to 30)
        d = follow()
        shows(d, "出租车订单", "5.0元小费")
        assertTrue(text(d, R.id.tv_sure).startsWith("确定"))
        click(d, R.id.tv_sure)
        opens("TripActivity", 201, 2)
        close(d, home)
        // intercity orders have their own dialog
        control("assign", "orderId" to 301, "time" to 30)
        d = follow()
        assertEquals("GetCityFragment", d.javaClass.simpleName)
        shows(d, "跨城出行订单", "1人", "确定")
        click(d, R.id.tv_sure)
        opens("TripCityActivity", 301, 3)
        close(d, home)
        // the home screen's own test entry
        click(home, R.id.ll_tests)
        d = follow()
        shows(d, "专车订单", "春熙路", "成都东站")
        assertEquals("102", d.intent.getStringExtra("orderId"))
    }

    @Test
    fun cancellationsOfRidesRefreshTheHomeListAndAreSpoken() {
        val home = home()
        click(home, R.id.tv_wait_server)
        waitUntil { ids(home) == listOf(302, 303, 103, 402, 102) }
        // cargo orders are not announced on the home screen
        control("cancel", "orderId" to 402)
        idle(1000)
        assertTrue(402 in ids(home))
        assertEquals("您已收车", spoken())
        control("cancel", "orderId" to 103)
        // Cancelling ride 103 reloads the list, which also drops 402, and speaks the cancel
        // message.
        waitUntil { 103 !in ids(home) && 402 !in ids(home) }
        assertEquals("有用户订单被取消或改派", spoken())
        // A status push of state 12 removes 302 as well.
        control("status", "orderId" to 302, "state" to 12)
        waitUntil { 302 !in ids(home) }
    }

    /** Opens the trip screen of a home list row, keeping its controller to close it later. */
    private fun <T : Activity> open(cls: Class<T>, home: Activity, id: Int): ActivityController<T> {
        press(row(home, id))
        // Building the started intent through a controller lets the test pause, stop and destroy
        // the screen itself.
        return Robolectric.buildActivity(cls, started()).setup()
    }

    @Test
    fun statusPollRepeatsWhileATripScreenIsOpenAndStopsWhenItCloses() {
        val home = home()
        click(home, R.id.tv_wait_server)
        waitUntil { ids(home).size == 5 }
        // changes made with "set" are not pushed: only the poll can see them
        fun cancel(id: Int) = control("set", "table" to "orders", "id" to id, "field" to "state", "value" to 10)
        fun threeSeconds() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Each trip screen gets 1000 ms to load, then a 3-second step for its first poll. The
        // screen must survive while the order is unchanged.
        val trip = open(TripActivity::class.java, home, 103)
        idle(1000)
        threeSeconds()
        assertFalse(trip.get().isFinishing)
        // The silent cancel is seen on the next poll: the screen finishes with a toast and speech.
        cancel(103)
        threeSeconds()
        waitUntil { lastToast() == "用户已取消订单" }
        assertTrue(trip.get().isFinishing)
        assertEquals("用户已取消订单", spoken())
        // Message 0 stays queued after finishing and is removed only once the screen is destroyed.
        assertTrue(trip.get().handler!!.hasMessages(0))
        trip.pause().stop().destroy()
        assertFalse(trip.get().handler!!.hasMessages(0))

        val cargo = open(SmallCargoActivity::class.java, home, 402)
        idle(1000)
        threeSeconds()
        assertFalse(cargo.get().isFinishing)
        cancel(402)
        threeSeconds()
        waitUntil { cargo.get().isFinishing }
        cargo.pause().stop().destroy()
        assertFalse(cargo.get().handler!!.hasMessages(0))

        val city = open(TripCityActivity::class.java, home, 302)
        // currentOrderBean can be unset while the screen loads, so runCatching maps that case to
        // null.
        fun current() = runCatching { city.get().currentOrderBean.orderId }.getOrNull()
        waitUntil { current() == 302 }
        cancel(302)
        threeSeconds()
        // The intercity screen does not finish: after 302 is cancelled it moves on to 303, and
        // polling continues.
        waitUntil { current() == 303 }
        assertTrue(city.get().handler!!.hasMessages(0))
        city.pause().stop().destroy()
        assertFalse(city.get().handler!!.hasMessages(0))
    }
}
