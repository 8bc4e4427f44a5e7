/*
 * Exercises reassignment from three trip screens and checks both the toasts and the order rows
 * that end up on the server. A reassignment after setting out first asks to confirm a fee and then
 * takes payment. Only the balance payment goes through; the two other payment paths leave the
 * order as it was. Before setting out, cargo and intercity orders reach the reason list directly.
 * The intercity order first goes through passenger selection, which hands the reassign screen the
 * passenger's own order. item and reason locate rows in a screen's RecyclerView.
 */
package com.lanviren.driver.trip

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.belrerix.emanagercar.ui.base.BaseWebActivity
import com.lanviren.driver.R
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.ui.main.ReassignActivity
import com.lanviren.driver.ui.main.TripActivity
import com.lanviren.driver.ui.main.small_cargo.SmallCargoActivity
import com.lanviren.driver.ui.to_city.SelectPeopleActivity
import com.lanviren.driver.ui.to_city.TripCityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Applying for reassignment (with and without a fee), for chosen intercity passengers too. */
class ReassignTest : TripTest() {
    /**
     * Waits until the adapter holds the position, then scrolls to it and lets layout run.
     * findViewHolderForAdapterPosition has no holder for a row that is not laid out.
     */
    private fun item(a: Activity, position: Int): View {
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        until { rv.adapter!!.itemCount > position }
        rv.scrollToPosition(position)
        idle(50)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Taps a reason row and returns that row's first text, looked up again after the tap.
     */
    private fun reason(a: Activity, position: Int): String {
        press(item(a, position))
        return texts(item(a, position))[0]
    }

    @Test
    fun reassignWithAFeeIsPaidFromTheBalance() {
        val trip = open(loginToHome(), 202) as TripActivity
        shows(trip, "去接客户", "到达预约地点")
        // On an order already under way, tv_Right opens a dialog about the fee before the reason
        // screen.
        click(trip, R.id.tv_Right)
        until { texts(dialog()).contains("现在改派将收取5.00元改派费，您是否要进行改派？") }
        tap(dialog(), R.id.tv_sure_base)
        val re = follow(20000) as ReassignActivity

        // Checks run in order: with no reason chosen the reason is asked for first, and only then
        // the description.
        click(re, R.id.tv_commit)
        toast("请选择改派原因")
        assertEquals("其他", reason(re, 4))
        click(re, R.id.tv_commit)
        toast("请输入详细描述")
        type(re, R.id.et_content, "车辆故障")

        click(re, R.id.tv_commit)
        // The payment popup offers balance, WeChat, Alipay and cancel.
        assertEquals(listOf("余额支付", "微信支付", "支付宝支付", "取消"), texts(popup()))
        tap(popup(), R.id.btn_alipay)
        toast("支付取消")
        click(re, R.id.tv_commit)
        // This path stops at the prompt to install WeChat.
        tap(popup(), R.id.btn_album)
        toast("请先安装微信")
        // Neither failed payment moved the order: its state is still 3.
        assertEquals(3, row("orders", 202)["state"].asInt)

        // the explanation page
        click(re, R.id.tv_Right)
        val web = follow(20000) as BaseWebActivity
        assertEquals("改派说明", title(web))
        // The explanation is loaded as HTML data, so the text checked is in the shadow's last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("出发后改派每单收取5元改派费"))

        click(re, R.id.tv_commit)
        tap(popup(), R.id.btn_money)
        toast("改派申请已提交")
        val order = row("orders", 202)
        // State 11 marks a pending reassignment, and it is stored with the chosen reason and the
        // typed description.
        assertEquals(listOf("11", "其他", "车辆故障"), listOf("state", "cancelReason", "cancelRemark").map { order[it].asString })
        assertEquals(1315.0, row("drivers", 1)["laveBusinessMoney"].asDouble, 0.001)
        // Both the reassign screen and the trip screen close, and the app no longer holds a
        // current order.
        assertTrue(re.isFinishing)
        assertTrue(trip.isFinishing)
        assertEquals("", MyApplication.currentOrderId)
    }

    @Test
    fun cargoAndIntercityPassengersAreReassignedFreeBeforeSettingOut() {
        val home = loginToHome()
        val cargo = open(home, 402, waiting = true) as SmallCargoActivity
        shows(cargo, "准备出发", "出发前往预约地点")
        click(cargo, R.id.tv_Right)
        val re = follow(20000) as ReassignActivity
        assertEquals("客户原因", reason(re, 0))
        click(re, R.id.tv_commit)
        toast("改派申请已提交")
        assertEquals(11 to "客户原因", row("orders", 402).let { it["state"].asInt to it["cancelReason"].asString })
        assertTrue(cargo.isFinishing)

        // Intercity
        val city = open(home, 302, waiting = true) as TripCityActivity
        shows(city, "准备出发", "出发前往预约点1")
        click(city, R.id.tv_Right)
        val select = follow(20000) as SelectPeopleActivity
        assertEquals("选择乘客", title(select))
        // Only the first two passenger rows show a checkbox.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), (0..2).map { item(select, it).findViewById<View>(R.id.smooth_cb).visibility })
        click(select, R.id.tv_sure_view)
        toast("请选择乘客")
        // The choice made here is thrown away by the reload that follows, so the test waits for
        // the box to clear before choosing again.
        press(item(select, 1).findViewById<View>(R.id.smooth_cb))
        item(select, 0) // pulled down from the top, the list comes again with no passenger chosen
        drag(select, 300f)
        until { !item(select, 1).findViewById<CheckBox>(R.id.smooth_cb).isChecked }
        press(item(select, 1).findViewById<View>(R.id.smooth_cb))
        // Passes the ignore window of the earlier tap on tv_sure_view.
        later()
        click(select, R.id.tv_sure_view)
        val re2 = follow(20000) as ReassignActivity
        assertTrue(select.isFinishing)
        // The reassign screen receives the chosen passenger's order 303 of type 3, not the trip
        // order 302.
        assertEquals("303" to "3", re2.orderId to re2.orderType)
        reason(re2, 1)
        click(re2, R.id.tv_commit)
        toast("改派申请已提交")
        // Only the passenger's order goes to 11, and the trip order stays at 2.
        assertEquals(11 to 2, row("orders", 303)["state"].asInt to row("orders", 302)["state"].asInt)
        // the trip reloads: the passenger shows as being reassigned
        until { city.tripItemAdapter.data[1].orderState == 11 }
        assertEquals("改派中", texts(city.findViewById<RecyclerView>(R.id.recycler_view_order_list).getChildAt(1)).last())
        // Unlike the single-order flows, the trip screen stays open.
        assertFalse(city.isFinishing)
    }
}
