package com.lanviren.driver.addorder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.lanviren.driver.AppTest
import com.lanviren.driver.R
import com.lanviren.driver.ui.main.add_order.AddCityOrderActivity
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The add-order screen reached as a driver reaches it: logged in, home, "代客下单". */
abstract class AddOrderTest : AppTest() {
    fun openAddOrder(): AddCityOrderActivity {
        savedLogin()
        val home = startApp()
        click(home, R.id.tv_help_order)
        return follow() as AddCityOrderActivity
    }

    /** A tap a while after the last one (clickDelay drops a second tap within 500 ms). */
    fun press(a: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        click(a, id)
    }

    /** The root views of every window shown (screens, dialogs, popups), the newest last. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val global = wmg.getMethod("getInstance").invoke(null)
        return (wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    fun find(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the shown text, as a finger does: the nearest view that handles clicks gets it. */
    fun tap(text: String, root: View = windows().last()) {
        var v: View? = find(root, text)
        assertNotNull("no \"$text\" shown", v)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v!!.performClick()
        idle(50)
    }

    /** Picks an item of the list popup shown last. */
    fun pick(text: String) {
        val list = listOf(windows().last()).flatMap { all(it) }.filterIsInstance<ListView>().first()
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        list.performItemClick(null, i, i.toLong())
        idle(50)
    }

    fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    fun shown(text: String) = windows().any { find(it, text) != null }
}
