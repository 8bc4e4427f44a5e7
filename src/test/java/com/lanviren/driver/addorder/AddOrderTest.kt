package com.lanviren.driver.addorder

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanviren.driver.AppTest
import com.lanviren.driver.R
import com.lanviren.driver.ui.main.add_order.AddCityOrderActivity
import com.lanviren.driver.ui.main.add_order.SelectStartPointActivity
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import java.time.Duration

/** The add-order screen reached as a driver reaches it (logged in, home, "代客下单"), and its steps. */
@Config(shadows = [ShadowAMap::class], instrumentedPackages = ["com.amap.api.maps"])
abstract class AddOrderTest : AppTest() {
    /**
     * Both points lie inside the start and end service areas, so pickPoint's confirm is accepted.
     */
    val chengduEast = LatLng(30.629, 104.141)
    val guanyinqiao = LatLng(29.576, 106.532)

    lateinit var home: Activity

    fun openAddOrder(): AddCityOrderActivity {
        // JUnit makes a new instance for each test, so the login and home screen are set up once
        // per test and reused by later calls.
        if (!::home.isInitialized) {
            savedLogin()
            home = startApp()
        }
        press(home, R.id.tv_help_order)
        return follow() as AddCityOrderActivity
    }

    /** A tap a while after the last one (clickDelay drops a second tap within 500 ms). */
    fun press(a: Activity, id: Int) {
        // 600 ms clears the 500 ms window with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        click(a, id)
    }

    /** The root views of every window shown (screens, dialogs, popups), the newest last. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        // The shown windows come only from WindowManagerGlobal's hidden mViews list. toList copies
        // it so windows opening or closing later don't change the list being read.
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val global = wmg.getMethod("getInstance").invoke(null)
        return (wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /**
     * An invisible view and all its children are skipped, so hidden text never matches.
     */
    fun all(v: View): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    fun shown(text: String) = windows().any { find(it, text) != null }

    fun find(root: View, text: String) = all(root).firstOrNull { it is TextView && it.text.toString() == text }

    /** Taps the shown text as a finger does: the nearest enabled view that handles clicks gets it. */
    fun tap(text: String, root: View = windows().last()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        var v: View? = find(root, text)
        assertNotNull("no \"$text\" shown", v)
        // This climbs to the nearest ancestor with a click listener, the way a touch lands on a
        // clickable row. If that view is disabled, the tap does nothing and raises no failure.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        if (v!!.isEnabled) press(v)
        idle(50)
    }

    /** Picks an item of the list popup shown last. */
    fun pick(text: String) {
        val list = all(windows().last()).filterIsInstance<ListView>().first()
        // Items are compared with equals against the String, so the adapter must hold Strings. A
        // missing item throws.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        list.performItemClick(null, i, i.toLong())
        idle(50)
    }

    fun pickSite(a: Activity, row: Int, name: String) {
        press(a, row)
        val p = follow()
        // The site list loads asynchronously, so the name is waited for before tapping.
        waitUntil { find(p.window.decorView, name) != null }
        tap(name, p.window.decorView)
    }

    fun pickShift(a: Activity, plate: String) {
        press(a, R.id.ll_select_car_num)
        val c = follow()
        waitUntil { find(c.window.decorView, plate) != null }
        tap(plate, c.window.decorView)
    }

    fun drag(p: SelectStartPointActivity, to: LatLng) {
        val before = p.currentPosition
        Shadow.extract<ShadowAMap>(p.map).drag(to)
        // The drag counts as done only once the picker reports a new position.
        waitUntil { p.currentPosition != before }
    }

    fun openPoint(a: Activity, row: Int): SelectStartPointActivity {
        press(a, row)
        // A non-null marker means the map is ready for a drag.
        return (follow() as SelectStartPointActivity).also { p -> waitUntil { p.marker != null } }
    }

    fun pickPoint(a: Activity, row: Int, to: LatLng) {
        val p = openPoint(a, row)
        drag(p, to)
        press(p, R.id.tv_sure)
        waitUntil { p.isFinishing }
    }

    /** "座位类型" → "自定义", then n people in the count popup. */
    fun choosePeople(a: Activity, n: Int) {
        press(a, R.id.ll_select_number)
        pick("自定义")
        // n must be 1..4. For example, n = 2 taps "二人"; a larger n is out of range.
        tap("一二三四"[n - 1] + "人")
        tap("确定")
    }

    /** The seat row's grid: the first n seats that can be taken. */
    fun chooseSeats(a: Activity, n: Int) {
        press(a, R.id.rv_select_zw)
        waitUntil { find(windows().last(), "1") != null }
        // Single-digit enabled texts are the seats that can be taken, picked in view order. Taken
        // seats are disabled and skipped.
        all(windows().last()).filter { it is TextView && it.text.matches(Regex("\\d")) && it.isEnabled }
            .take(n).forEach { press(it) }
        tap("确定")
    }

    /** Every step of an order, 成都东站 to 重庆北站 on 李师傅's shift; by default 2 people by 自定义 and their seats. */
    fun fillOrder(a: AddCityOrderActivity, phone: String = "13512345678", people: () -> Unit = { choosePeople(a, 2); chooseSeats(a, 2) }) {
        pickSite(a, R.id.ll_select_city_start, "成都东站")
        pickSite(a, R.id.ll_select_city_end, "重庆北站")
        waitUntil { text(a, R.id.tv_line).isNotEmpty() }
        pickShift(a, "川A11111")
        pickPoint(a, R.id.ll_start_point, chengduEast)
        pickPoint(a, R.id.ll_end_point, guanyinqiao)
        people()
        type(a, R.id.et_name_c, "张三")
        type(a, R.id.et_phone_c, phone)
    }

    fun orders(): List<JsonObject> = JsonParser.parseString(control("get", "table" to "orders")).asJsonObject["data"]
        .asJsonArray.map { it.asJsonObject }
}
