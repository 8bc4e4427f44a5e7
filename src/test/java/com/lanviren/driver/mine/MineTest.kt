package com.lanviren.driver.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanviren.driver.AppTest
import com.lanviren.driver.R
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Helpers of the "mine" jobs: the user's screens reached from 我的 (home → tv_Left); a tall screen shows whole lists. */
@Config(qualifiers = "h2400dp")
abstract class MineTest : AppTest() {
    /** Logs in through the login screen; returns the home screen. */
    fun home(): Activity = loginToHome().also {
        while (shadowOf(app).nextStartedActivity != null) Unit // the home screen's permission request
    }

    /** Logs in, taps 我的 on the home screen and waits for the profile. */
    fun mine(): Activity = open(home(), R.id.tv_Left).also { m -> waitUntil { text(m, R.id.tv_money).isNotEmpty() } }

    /**
     * Taps the view, then returns the screen that tap started.
     */
    fun open(a: Activity, id: Int): Activity {
        click(a, id)
        return follow()
    }

    fun openRow(root: View, text: String): Activity {
        tap(root, text)
        return follow()
    }

    fun root(a: Activity): View = a.window.decorView

    /** Waits until the screen shows all these texts. */
    fun shows(root: View, vararg s: String) = try {
        // Texts are trimmed, so padding spaces in a label do not stop a match.
        waitUntil { texts(root).map { it.trim() }.containsAll(s.toList()) }
    } catch (e: AssertionError) {
        // Rethrows with every text on screen, so a failed wait shows what was there.
        throw AssertionError("${s.toList()} not all in ${texts(root)}")
    }

    fun find(v: View, text: String): View? = when {
        // A view that is not VISIBLE hides itself and all its children. A gone row therefore
        // counts as absent, and the delete checks rely on that.
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString().trim() == text -> v
        // Searches depth first and returns the first match in child order.
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Taps the shown text, as its nearest clickable parent receives it. */
    fun tap(root: View, text: String) {
        shows(root, text)
        // shows() has already waited for the text, so find returns a view here.
        var v = find(root, text)!!
        // Climbs to the nearest ancestor with a click listener. If none has one, the cast fails at
        // the window root.
        while (!v.hasOnClickListeners()) v = v.parent as View
        press(v)
        idle(50)
    }

    /** The list row showing this text. */
    fun row(root: View, text: String): View {
        shows(root, text)
        var v = find(root, text)!!
        // Stops at the RecyclerView's direct child, which is the item view.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun popup(): View = shadowOf(app).latestPopupWindow.contentView

    /** Confirms the app's 确定/取消 dialog after checking its question. */
    fun confirm(question: String) {
        assertEquals(question, text(dialog(), R.id.tv_view_two_base))
        press(dialog().findViewById<View>(R.id.tv_sure_base))
        idle(50)
    }

    fun toast(s: String) = waitUntil { lastToast() == s }

    /** Lets clickDelay accept the next tap on the same view. */
    fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /** The screen comes back to the front (the one above it closed). */
    fun resume(a: Activity) = InstrumentationRegistry.getInstrumentation().callActivityOnResume(a)

    fun table(t: String): List<JsonObject> =
        (JsonParser.parseString(control("get", "table" to t)).asJsonObject["data"] as JsonArray).map { it.asJsonObject }

    /**
     * Fails with NoSuchElementException when no row has this id.
     */
    fun row(t: String, id: Int): JsonObject = table(t).first { it["id"].asInt == id }
}
