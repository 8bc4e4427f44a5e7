package com.lanviren.driver.account

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.lanviren.driver.AppTest
import com.lanviren.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Helpers of the account jobs' tests. */
abstract class AccountTest : AppTest() {
    /** Moves Robolectric's clock on (clickDelay's 500 ms, postDelayed work). */
    fun later(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Without the clock moving 600 ms first, the app's 500 ms clickDelay would drop taps that
     * follow each other.
     */
    fun tap(v: View) {
        later()
        press(v)
        idle(50)
    }

    fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    /** Runs [action] and waits for the toast it leads to, which must be [msg]. */
    fun toast(msg: String, action: () -> Unit) {
        // Cleared first, so a toast from an earlier step cannot pass for this one.
        ShadowToast.reset()
        action()
        // Waits for any toast, then requires the latest to be msg.
        waitUntil { lastToast() != null }
        assertEquals(msg, lastToast())
    }

    /** Waits until no loading dialog shows (the screen's requests are answered). */
    fun settle() = waitUntil { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    /** The showing dialog that holds the view [id]. */
    fun dialogWith(id: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * Depth-first, each view before its children.
     */
    fun <T : View> views(v: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(v)) listOf(cls.cast(v)!!) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), cls) } else emptyList())

    /** The stand-in's row of the driver with this phone. */
    fun driver(phone: String) = com.google.gson.JsonParser.parseString(control("get", "table" to "drivers"))
        .asJsonObject["data"].asJsonArray.map { it.asJsonObject }.first { it["phone"].asString == phone }

    /**
     * The code the server issued for this phone, read from its control surface.
     */
    fun captcha(phone: String) = com.google.gson.JsonParser.parseString(
        control("captcha", "phone" to phone)).asJsonObject["data"].asString

    /** From a login on the home screen: 我的 → 账户安全. */
    fun safeScreen(phone: String = "13800000000", password: String = "Abc12345!"): Activity {
        val home = loginToHome(phone, password)
        // tv_Left on the home screen is 我的.
        tap(home, R.id.tv_Left)
        val mine = follow()
        // Waits until the profile has loaded before tapping on.
        waitUntil { text(mine, R.id.tv_name).startsWith("王师傅") }
        tap(mine, R.id.rl_acount_safe)
        return follow()
    }
}
