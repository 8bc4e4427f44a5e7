/*
 * Runs ride and taxi orders through their states by swiping the slide button. Each step is checked
 * both in the screen's titles and in the server row, which serverState waits for. The tests cover
 * confirming fees, an offer arriving by push, and offline and online payment. They also cover the
 * rules that refuse a step, a screen left without its order, and cancellation arriving by push or
 * found by polling.
 */
package com.lanviren.driver.trip

import android.os.Looper
import com.lanviren.driver.R
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.ui.main.FillOutActivity
import com.lanviren.driver.ui.main.OrderOverActivity
import com.lanviren.driver.ui.main.TripActivity
import com.lanviren.driver.ui.main.major.MajorSureMoneyActivity
import com.lanviren.driver.ui.main.GetOrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Ride trips, confirming fees, the payment popup, the position during a trip. */
class RideTripTest : TripTest() {
    @Test
    fun rideRunsThroughItsStatesToConfirmedFees() {
        // With waiting set, the list switches to the wait tab and is used only once every row is
        // in state 2.
        val trip = open(loginToHome(), 103, waiting = true) as TripActivity
        shows(trip, "准备出发", "出发前往预约地点")
        // Characters 5 to 15 of a "yyyy-MM-dd HH:mm:ss" time are "MM-dd HH:mm", which is the form
        // the screen shows.
        assertEquals(listOf("陈先生", "1次乘车", row("orders", 103)["travelTime"].asString.substring(5, 16), "宽窄巷子", "成都南站"),
            listOf(R.id.tv_name, R.id.tv_car_num, R.id.tv_time, R.id.tv_start_address, R.id.tv_end_address).map { text(trip, it) })
        assertFalse(visible(trip, R.id.tv_red_money))
        assertEquals("申请改派", text(trip, R.id.tv_Right))

        // Each icon starts a dial intent, and assertDial reads the next activity that was started.
        click(trip, R.id.iv_phone)
        assertDial("13500000003")
        click(trip, R.id.iv_police)
        assertDial("110")

        swipe(trip)
        shows(trip, "去接客户", "到达预约地点")
        // Waits until the server row follows the swipe, so the next step starts from a settled
        // state.
        serverState(103, 3)

        // The driver moves; the position is kept current and the next step carries it
        setPosition(30.6630, 104.0545)
        // Runs five seconds of main-looper time so the new position is delivered to the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(30.6630, MyApplication.location.latitude, 1e-9)
        swipe(trip)
        shows(trip, "等待客户", "乘客已上车")
        serverState(103, 4)
        // The arrival step carried the position, so the driver row now holds the coordinates set
        // above.
        assertEquals(30.6630 to 104.0545, row("drivers", 1).let { it["lat"].asDouble to it["lon"].asDouble })
        assertFalse(visible(trip, R.id.iv_to_gd))
        assertTrue(visible(trip, R.id.tv_Right))

        swipe(trip)
        shows(trip, "服务中", "送达该乘客")
        serverState(103, 5)
        // Reassignment is no longer offered once the order is in service.
        assertFalse(visible(trip, R.id.tv_Right))

        swipe(trip)
        // The last swipe opens fee confirmation, closes the trip screen and leaves the order in
        // state 6.
        val fees = follow(20000) as MajorSureMoneyActivity
        assertTrue(trip.isFinishing)
        val order = row("orders", 103)
        assertEquals(6, order["state"].asInt)
        until { text(fees, R.id.tv_all_money) == "￥" + order["orderMoney"].asDouble }
        assertEquals("里程费（${order["fees"].asJsonObject["mileage"].asDouble}）公里", text(fees, R.id.tv_mileage_name))

        // Tolls and parking are added to the fare
        type(fees, R.id.et_long_go_money, "10")
        type(fees, R.id.et_stop_car_money, "5")
        click(fees, R.id.tv_sure)
        val over = follow(20000) as OrderOverActivity
        val paid = row("orders", 103)
        assertEquals(7, paid["state"].asInt)
        // The 10 and 5 typed add 15 to the fare.
        assertEquals(order["orderMoney"].asDouble + 15, paid["orderMoney"].asDouble, 0.001)
        until { text(over, R.id.tv_pay_result_title) == "待乘客支付" }
        assertEquals("待支付", title(over))
        assertEquals("￥" + paid["orderMoney"].asDouble, text(over, R.id.tv_pay_result_money))
    }

    @Test
    fun taxiFromAnOfferEndsWithThePaymentPopup() {
        loginToHome()
        // offered through the push channel (once it is connected)
        var offered: Intent? = null
        // The push channel may not be connected yet. The offer is therefore resent up to 20 times,
        // 500 ms apart, until an intent for GetOrderFragment shows up.
        for (k in 1..20) {
            control("offer", "orderId" to 201, "time" to 30)
            idle(500)
            // Drains the started intents. A null result ends the drain, and an intent for another
            // screen leaves offered null so the drain goes on.
            while (offered == null) offered = (started() ?: break).takeIf { it.component?.className == GetOrderFragment::class.java.name }
            if (offered != null) break
        }
        // The offer screen is built from the captured intent by hand.
        val offer = Robolectric.buildActivity(GetOrderFragment::class.java, offered).setup().get()
        click(offer, R.id.tv_sure)
        val trip = follow(20000) as TripActivity
        // Accepting the offer puts the order in state 2.
        assertEquals(2, row("orders", 201)["state"].asInt)
        shows(trip, "准备出发", "出发前往预约地点")
        assertEquals("5.0元红包", text(trip, R.id.tv_red_money))
        steps(trip, "去接客户", "等待客户", "服务中")

        // Payment taken offline: asked, then the fees are confirmed as paid
        swipe(trip)
        assertEquals(listOf("选择收款方式", "线上支付", "线下收款", "取消", "确定"), texts(popup()))
        // Chooses offline collection and confirms it, which leads to the dialog asking whether the
        // money was received.
        tap(popup(), R.id.tv_select_or)
        tap(popup(), R.id.tv_ok)
        assertTrue(texts(dialog()).contains("请确定是否收款？"))
        tap(dialog(), R.id.tv_sure_base)
        val over = follow(20000) as OrderOverActivity
        assertTrue(trip.isFinishing)
        // Offline collection leaves state 8 with payManner 2.
        assertEquals(8 to 2, row("orders", 201).let { it["state"].asInt to it["payManner"].asInt })
        until { visible(over, R.id.tv_show_pay_over) }
        assertEquals("已完成", title(over))
    }

    @Test
    fun taxiPaidOnlineGoesOnToItsFees() {
        val trip = open(loginToHome(), 202) as TripActivity
        shows(trip, "去接客户", "到达预约地点")
        steps(trip, "等待客户", "服务中")
        swipe(trip)
        press(popup().findViewById(R.id.tv_ok)) // 线上支付 is chosen when the popup opens
        val fill = follow(20000) as FillOutActivity
        assertTrue(trip.isFinishing)
        // The online path leaves the order in state 6, ready for the fee form.
        assertEquals(6, row("orders", 202)["state"].asInt)
        assertEquals("202" to "填写费用", fill.orderId to title(fill))
    }

    @Test
    fun stateRules() {
        val home = loginToHome()
        // a reservation may only set out within half an hour of its time
        val early = open(home, 102, waiting = true) as TripActivity
        shows(early, "准备出发", "出发前往预约地点")
        swipe(early)
        toast("只能在预约时间的半小时内出行")
        // The refused start leaves both the screen and the server at state 2.
        assertEquals(2 to 2, early.orderBean.data.orderState to row("orders", 102)["state"].asInt)
        early.onBackPressed()

        // an order reassigned once offers no reassignment; a step the server refuses is rolled back
        set(103, "reassign", 1)
        val trip = open(home, 103) as TripActivity
        shows(trip, "准备出发", "出发前往预约地点")
        assertFalse(visible(trip, R.id.tv_Right))
        set(103, "state", 4)
        swipe(trip)
        toast("订单状态已变化，不能进行此操作")
        assertEquals(2 to "准备出发", trip.orderBean.data.orderState to title(trip))
    }

    @Test
    fun buttonsWaitForTheOrder() {
        savedLogin()
        // another driver's order: the screen cannot load it
        val trip = launch(TripActivity::class.java, Intent().putExtra("orderId", "111").putExtra("orderType", "1"))
        toast("订单不存在")
        // later() before each click passes the double-tap guard, so every button is really pressed
        // while no order is loaded.
        listOf(R.id.iv_move, R.id.iv_police, R.id.iv_to_gd, R.id.iv_phone).forEach { later(); click(trip, it) }
        assertFalse(trip.isFinishing)
    }

    @Test
    fun cancellationPushedOrPolledClosesTheTrip() {
        val home = loginToHome()
        val trip = open(home, 103, waiting = true) as TripActivity
        shows(trip, "准备出发", "出发前往预约地点")
        control("cancel", "orderId" to 103)
        until { trip.isFinishing }
        toast("用户已取消订单")
        assertEquals("", MyApplication.currentOrderId)
        idle(500) // the home list's refresh after the pushed cancellation lands first

        // cancelled while the list still showed it: the screen's own status check closes it
        set(102, "state", 10)
        // Clears the toasts so the awaited message comes from this screen, not from the earlier
        // cancellation.
        ShadowToast.reset()
        val stale = open(home, 102)
        until { stale.isFinishing }
        toast("用户已取消订单")
    }
}
