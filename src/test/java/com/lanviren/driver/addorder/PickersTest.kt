/*
 * Exercises the pickers that the add-order screen opens: the city and site lists, the line list,
 * the shift list with its day strip and calendar, the map point picker and place search. Each test
 * opens a fresh add-order screen, taps a row with press and takes the started picker with follow.
 * It then waits with waitUntil, because the lists and map positions arrive asynchronously, taps a
 * choice and checks what the add-order screen shows. Choices depend on earlier ones: the end list
 * and the shift need a start site, and the point picker's service fence comes from the chosen
 * site. Map drags go through ShadowAMap by way of AddOrderTest.drag.
 */
package com.lanviren.driver.addorder

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.ui.main.add_order.SearchSiteActivity
import com.lanviren.driver.ui.main.add_order.SelectClassActivity
import com.lanviren.driver.utils.view.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

class PickersTest : AddOrderTest() {
    /**
     * Accepted inside the start side's district fence, but refused as a drop-off outside the end
     * side's circle.
     */
    private val jiefangbei = LatLng(29.5576, 106.577)

    /** J24a: the letter grid filters the open cities; the end side lists only reachable sites; a tap returns. */
    @Test
    fun cityAndSitePicker() {
        val a = openAddOrder()
        press(a, R.id.ll_select_city_start)
        val p = follow() as MyBaseActivity
        waitUntil { find(p.window.decorView, "成都东站") != null }
        assertEquals("选择起点城市", p.titleText)
        val letters = p.findViewById<View>(R.id.recycler_view_letter)
        // The letter grid lists "全部" followed by the initials of the open cities.
        assertEquals(listOf("全部", "C", "D", "L", "M", "N"), texts(letters))
        tap("M", letters)
        // The filter applies asynchronously, so the test waits until a city under another letter
        // has gone.
        waitUntil { find(p.window.decorView, "成都东站") == null }
        assertEquals(listOf("绵阳", "绵阳站"), texts(p.findViewById(R.id.recycler_view_city)))
        tap("全部", letters)
        waitUntil { find(p.window.decorView, "德阳站") != null }
        tap("德阳站", p.window.decorView)
        assertTrue(p.isFinishing)
        assertEquals("德阳站", text(a, R.id.tv_start_point))

        // With no line leaving the chosen start, the end picker shows its hint and hides the city
        // list.
        press(a, R.id.ll_select_city_end) // no line leaves 德阳站
        val e = follow() as MyBaseActivity
        assertEquals("选择终点城市", e.titleText)
        waitUntil { e.findViewById<View>(R.id.tv_hint).isShown }
        assertFalse(e.findViewById<View>(R.id.recycler_view_city).isShown)
    }

    /** J24b and J24c: the line list, the day strip and calendar, a shift without a car, one with. */
    @Test
    fun lineAndShiftPickers() {
        val a = openAddOrder()
        pickSite(a, R.id.ll_select_city_start, "成都东站")
        pickSite(a, R.id.ll_select_city_end, "重庆北站")
        waitUntil { text(a, R.id.tv_line).isNotEmpty() }
        press(a, R.id.ll_select_car_line)
        val l = follow() as MyBaseActivity
        assertEquals("选择线路", l.titleText)
        waitUntil { find(l.window.decorView, "成都东站-重庆北站") != null }
        tap("成都东站-重庆北站", l.window.decorView)
        assertTrue(l.isFinishing)

        press(a, R.id.ll_select_car_num)
        val c = follow() as SelectClassActivity
        assertEquals("选择乘车班次", c.titleText)
        // Waits for cityCode as well as the rows, so the later steps run with it loaded.
        waitUntil { find(c.window.decorView, "川A11111") != null && c.cityCode.isNotEmpty() }
        val strip = texts(c.findViewById(R.id.recycler_view_time))
        assertEquals(6, strip.size)
        // The strip holds six days and starts with today.
        assertTrue(strip[0].endsWith("今天"))
        val shown = texts(c.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("发车时间\n约14:00", "李师傅", "丰田卡罗拉 · 银色", "可乘人数4", "¥120.0/人")))
        val rows = c.findViewById<RecyclerView>(R.id.recycler_view_content)
        // Only laid-out, visible rows can be found, so the full shift's row is scrolled into view
        // first.
        rows.scrollToPosition(2)
        tap("该班次已满", rows) // no car on 19:30: dispatch can be called
        waitUntil { shown("是否需要为您调度车辆？") }
        tap("确定")
        // Drains the started activities up to the first dial intent.
        assertEquals("tel:028-80000001", generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_DIAL }.data.toString())
        rows.scrollToPosition(0)
        tap("川A11111", rows)
        assertTrue(c.isFinishing)
        // Only the time is checked, because the date part depends on the day the test runs.
        assertTrue(text(a, R.id.tv_select_class).endsWith(" 14:00"))
        assertEquals("李师傅", text(a, R.id.tv_driver))
        assertEquals("川A11111", text(a, R.id.tv_car_num))

        press(a, R.id.ll_select_car_num)
        val c2 = follow() as SelectClassActivity
        press(c2, R.id.tv_more_time)
        val next = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 1) }
        press(windows().last().findViewById<View>(R.id.iv_next_time))
        val cal = all(windows().last()).filterIsInstance<CalendarView>().first()
        // Taps the cell of the next month's 1st. Columns are width/7, and DAY_OF_WEEK runs from 1
        // (Sunday) to 7, so a Wednesday (4) gives x = 3.5 cells, the centre of the fourth column.
        // The y value is the middle of the second of seven equal rows.
        val cell = cal.width / 7f
        val x = (next.get(Calendar.DAY_OF_WEEK) - 0.5f) * cell
        val y = cal.height / 7f * 1.5f
        // Only ACTION_UP is dispatched, which is enough for the calendar to take the tap.
        cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        // Calendar.MONTH is zero-based, so one is added before it is matched against the strip's
        // first label.
        waitUntil { texts(c2.findViewById(R.id.recycler_view_time))[0].startsWith("${next.get(Calendar.MONTH) + 1}/1\n") }
        // On that day the full shift is listed and 川A11111 is not.
        waitUntil { find(c2.window.decorView, "该班次已满") != null && find(c2.window.decorView, "川A11111") == null }
    }

    /** J24d: the service fence (district, polygon or circle), a drag, the area check, the point returned. */
    @Test
    fun pickupAndDropOffPicker() {
        val a = openAddOrder()
        pickSite(a, R.id.ll_select_city_start, "解放碑")
        var p = openPoint(a, R.id.ll_start_point)
        assertEquals("选择起点", p.titleText)
        assertEquals("重庆", text(p, R.id.tv_city_name))
        // With no point chosen yet, the picker centres on the fence's first corner.
        assertEquals(LatLng(29.54, 106.49), p.currentPosition) // the 渝中区 fence's first corner
        drag(p, jiefangbei)
        assertEquals("渝中区", text(p, R.id.tv_site))
        assertEquals("解放碑", text(p, R.id.tv_site_detail))
        press(p, R.id.tv_sure)
        waitUntil { p.isFinishing }
        assertEquals("渝中区解放碑", text(a, R.id.tv_up_point))

        pickSite(a, R.id.ll_select_city_start, "成都东站")
        p = openPoint(a, R.id.ll_start_point)
        assertEquals(LatLng(30.55, 103.95), p.currentPosition) // the polygon's first corner
        pickSite(a, R.id.ll_select_city_end, "重庆北站")
        p = openPoint(a, R.id.ll_end_point)
        assertEquals("选择终点", p.titleText)
        // A circle fence centres the picker on the circle's centre.
        assertEquals(LatLng(29.6093, 106.5516), p.currentPosition) // the circle's centre
        drag(p, jiefangbei)
        press(p, R.id.tv_sure)
        // A point outside the fence is refused with a toast, and the picker stays open.
        waitUntil { lastToast() == "您选择的地址不在服务范围内" }
        assertFalse(p.isFinishing)
        drag(p, guanyinqiao)
        press(p, R.id.tv_sure)
        waitUntil { p.isFinishing }
        assertEquals("江北区观音桥", text(a, R.id.tv_down_point))
    }

    /** J24e: input tips in the city, a pick moves the point picker there; the history per type, cleared. */
    @Test
    fun placeSearchWithHistory() {
        val a = openAddOrder()
        pickSite(a, R.id.ll_select_city_start, "成都东站")
        val p = openPoint(a, R.id.ll_start_point)
        press(p, R.id.tv_search)
        val s = follow() as SearchSiteActivity
        assertEquals("搜索地点", s.titleText)
        type(s, R.id.tv_search, "春熙")
        waitUntil { find(s.window.decorView, "春熙路") != null }
        tap("春熙路", s.window.decorView)
        assertTrue(s.isFinishing)
        // Choosing a tip moves the picker's map to that place.
        waitUntil { p.currentPosition == LatLng(30.657, 104.081) }
        assertEquals("春熙路", text(p, R.id.tv_site))
        press(p, R.id.tv_sure)
        waitUntil { p.isFinishing }
        // The pickup shown is the place name followed by its address.
        assertEquals("春熙路成都市锦江区", text(a, R.id.tv_up_point))

        pickSite(a, R.id.ll_select_city_end, "重庆北站")
        val end = openPoint(a, R.id.ll_end_point)
        press(end, R.id.tv_search)
        // Search history is kept separately for the start and end sides.
        assertTrue(find(follow().window.decorView, "春熙路") == null) // the end side has its own history
        val p2 = openPoint(a, R.id.ll_start_point)
        press(p2, R.id.tv_search)
        val s2 = follow()
        assertTrue(find(s2.window.decorView, "春熙路") != null)
        // Clearing empties the start side's history.
        press(s2, R.id.tv_clear)
        assertTrue(find(s2.window.decorView, "春熙路") == null)
    }
}
