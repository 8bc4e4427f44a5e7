package com.lanviren.driver.trip

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanviren.driver.AppTest
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.OrderListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Helpers of the running-order tests: the order lists, the swipe button, popups and the server's rows. */
abstract class TripTest : AppTest() {
    /**
     * Every wait in these tests gives up after 20 s.
     */
    fun until(cond: () -> Boolean) = waitUntil(20000, cond)

    /** Taps order [id] in a list of orders (scrolling loads more pages) and opens its screen. */
    fun open(list: Activity, id: Int, waiting: Boolean = false): Activity {
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        @Suppress("UNCHECKED_CAST")
        val data = (rv.adapter as BaseRvAdapter<OrderListBean.DataBean>).data
        // the opening loads (creation and resume) come in before the tab changes, or one could land on the new tab
        until { data.isNotEmpty() }
        // Lets the loads from creation and resume finish before the tab changes.
        idle(500)
        if (waiting) click(list, R.id.tv_wait_server)
        // On the waiting tab every row must be in state 2 before the list is searched.
        until { data.isNotEmpty() && (!waiting || data.all { it.state == 2 }) }
        while (data.none { it.id == id }) {
            val n = data.size
            // scrolled to the end again while waiting: a refresh then running drops the load-more
            until { rv.scrollToPosition(n - 1); data.size > n }
        }
        val i = data.indexOfFirst { it.id == id }
        rv.scrollToPosition(i)
        idle(50)
        // The row is pressed only after the idle above has laid it out.
        press(rv.findViewHolderForAdapterPosition(i)!!.itemView)
        return follow(20000)
    }

    /** Drags the swipe button from its left edge across to its right edge. */
    fun swipe(a: Activity) {
        val v = a.findViewById<View>(R.id.slide_btn).also { assertTrue("not shown", it.isShown) }
        // All three events share one down time and are 10 ms apart.
        val t = SystemClock.uptimeMillis()
        for ((k, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex())
            // x runs from 1 to the middle to the far edge: for a width of 300 that is 1, 150 and
            // 299.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, action, 1f + k * (v.width - 2) / 2f, 10f, 0))
        idle(50)
    }

    /**
     * Waits for each title before the next swipe, which would otherwise be refused mid-step.
     */
    fun steps(a: Activity, vararg titles: String) = titles.forEach { swipe(a); until { title(a) == it } }

    /** An order changed on the server without a push. */
    fun set(id: Int, field: String, value: Any) = control("set", "table" to "orders", "id" to id, "field" to field, "value" to value)

    fun title(a: Activity) = (a as MyBaseActivity).titleText
    fun slide(a: Activity) = text(a, R.id.slide_btn)
    fun visible(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    fun shows(a: Activity, title: String, slide: String) = until { title(a) == title && slide(a) == slide }

    /**
     * A toast shown earlier with the same text also satisfies this wait.
     */
    fun toast(msg: String) = until { lastToast() == msg }

    /** Past the 500 ms in which a second tap on a view is ignored. */
    fun later(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Fails with an NPE when no dialog has been shown.
     */
    fun dialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView
    fun popup(): View = shadowOf(app).latestPopupWindow!!.contentView

    fun tap(v: View, id: Int) {
        press(v.findViewById<View>(id))
        idle(50)
    }

    fun row(table: String, id: Int): JsonObject =
        JsonParser.parseString(control("get", "table" to table, "id" to id)).asJsonObject["data"].asJsonObject

    fun serverState(id: Int, state: Int) = until { row("orders", id)["state"].asInt == state }

    /**
     * Each call takes the next started intent off Robolectric's queue; it gives null when there is
     * none.
     */
    fun started(): Intent? = shadowOf(app).nextStartedActivity

    fun assertDial(number: String) {
        val i = started()!!
        assertEquals(Intent.ACTION_DIAL to "tel:$number", i.action to i.dataString)
    }
}
