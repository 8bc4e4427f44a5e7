/*
 * Tests for the home order list and the history screen, driven through HomeBase's list helpers
 * (rows, ids, row, more, pull) on a 2000dp-tall screen. Each test seeds or changes orders through
 * control(...), then waits for the adapter's data to match the expected ids or size. Row taps are
 * checked through the started intent's screen name and its orderId/orderType extras. The last test
 * feeds single synthetic rows into the adapter to check every type and state pair.
 */
package com.lanviren.driver.home

import com.google.gson.JsonParser
import com.lanviren.driver.R
import com.lanviren.driver.bean.OrderListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The home order list, my order history, and the row routing both share. */
@Config(qualifiers = "h2000dp")
class OrderListTest : HomeBase() {
    @Test
    fun homeListTabsRefreshPagingAndRows() {
        // home() returns only after the first page of 10 rows.
        val home = home()
        // in service: one row per type, with the fields of its type
        assertTrue(texts(row(home, 311)).containsAll(listOf("跨城出行", "服务中", "乘车人数1人")))
        assertTrue(texts(row(home, 404)).containsAll(listOf("小件物流-同城", "送货中", "陈先生-13500000003", "普通小件3件")))
        assertFalse(texts(row(home, 107)).any { "人数" in it || "加急费" in it })
        // The second page adds 7 rows, for 17, and only then does order 403 appear.
        more(home)
        waitRows(home, 17)
        assertTrue("4.00元加急费" in texts(row(home, 403)))
        // a change on the server shows after a pull down, which starts again from page 1
        control("set", "table" to "orders", "id" to 311, "field" to "state", "value" to 10)
        pull(home)
        waitUntil { rows(home).size == 10 && 311 !in ids(home) }
        click(home, R.id.tv_wait_server)
        // The waiting tab holds exactly these five orders, in this order.
        waitUntil { ids(home) == listOf(302, 303, 103, 402, 102) }
        press(row(home, 103))
        val trip = started()!!
        assertEquals("TripActivity", screen(trip))
        // Both extras travel as strings: order 103 is of type 1.
        assertEquals("103" to "1", trip.getStringExtra("orderId") to trip.getStringExtra("orderType"))
    }

    @Test
    fun cargoRowShowsSenderAndPiecesAfterATabSwitch() {
        // driver 2 serves ride 111 and is assigned cargo order 401: the cargo row takes the ride row's view
        control("set", "table" to "orders", "id" to 111, "field" to "state", "value" to 4)
        control("assign", "orderId" to 401, "driverId" to 2)
        val home = loginToHome("13900000000", "Def67890!")
        // Driver 2's list first shows only ride 111. The tab switch then rebinds its view to cargo
        // 401, whose sender and piece fields must appear.
        waitUntil { ids(home) == listOf(111) }
        idle()
        click(home, R.id.tv_wait_server)
        waitUntil { ids(home) == listOf(401) }
        assertTrue(texts(row(home, 401)).containsAll(listOf("小件物流-同城", "赵女士-13500000004", "普通小件2件")))
    }

    @Test
    fun historyTabsPagingAndRouting() {
        val home = home()
        click(home, R.id.tv_history_order)
        val history = follow()
        assertEquals("我的订单", text(history, R.id.tv_title))
        // Counts every order of driver 1. The history pages by 10, so it loads 10, then 20, then
        // the rest.
        val all = JsonParser.parseString(control("get", "table" to "orders")).asJsonObject["data"].asJsonArray
            .count { it.asJsonObject["driverId"].asInt == 1 }
        waitRows(history, 10)
        more(history)
        waitRows(history, 20)
        more(history)
        waitRows(history, all)
        click(history, R.id.tv_cancel)
        // The cancelled tab holds exactly three orders. Tapping cancelled ride 109 opens
        // OrderOverActivity.
        waitUntil { ids(history) == listOf(109, 503, 304) }
        press(row(history, 109))
        assertEquals("OrderOverActivity", screen(started()))
        click(history, R.id.tv_wait)
        // The waiting tab's first page is full and has no state-10 orders.
        waitUntil { ids(history).size == 10 && rows(history).none { it.state == 10 } }
    }

    @Test
    fun rowTapsFollowTheRoutingTable() {
        val home = home()
        val adapter = home.mainFragment.adapter
        // Replaces the adapter data with one row (id 9) of the given type and state, clears toasts
        // and taps it. It returns the opened screen's name without "Activity", else the last
        // toast, else "-". Any intent must carry orderId 9 and the type.
        fun tap(type: Int, state: Int): String {
            adapter.data.clear()
            adapter.data.add(OrderListBean.DataBean().also { it.id = 9; it.type = type; it.state = state })
            adapter.notifyDataSetChanged()
            idle(50)
            ShadowToast.reset()
            press(list(home).getChildAt(0))
            val i = started() ?: return lastToast() ?: "-"
            assertEquals("9" to "$type", i.getStringExtra("orderId") to i.getStringExtra("orderType"))
            return screen(i)!!.removeSuffix("Activity")
        }
        // Entries run for states 1 to 12. For rides the leading "- " is state 1, which opens
        // nothing, and %s is state 6: MajorSureMoney for type 1, FillOut for type 2. State 11 only
        // toasts.
        val ride = "Trip Trip Trip Trip %s OrderOver OrderOver OrderOver OrderOver 正在改派中... OrderOver"
        val cargo = "SmallCargo SmallCargo SmallCargo SmallCargo SmallCargo SmallOver SmallCargo SmallCargo SmallCargo SmallOver 订单改派中 SmallCargo"
        val table = mapOf(
            1 to "- " + ride.format("MajorSureMoney"),
            2 to "- " + ride.format("FillOut"),
            3 to "TripCity TripCity TripCity TripCity TripCity TripCity 订单待支付 TripCity TripCity 订单已取消 订单改派中 订单待支付",
            4 to cargo,
            5 to cargo)
        table.forEach { (type, opens) ->
            assertEquals("type $type", opens, (1..12).joinToString(" ") { tap(type, it) })
        }
    }
}
