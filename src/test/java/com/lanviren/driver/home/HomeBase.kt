package com.lanviren.driver.home

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.lanviren.driver.AppTest
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.bean.OrderListBean
import com.lanviren.driver.ui.main.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** Helpers of the home, order and push tests. */
abstract class HomeBase : AppTest() {
    /** What the app last said through TextToSpeech. */
    fun spoken(): String? = ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText }

    /** The showing dialog that holds text. */
    fun dialogWith(text: String): Dialog? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && texts(it.window!!.decorView).any { t -> text in t } }

    /**
     * Logs in, and waits for the first page of the home list (asked for twice as the screen
     * opens); the screens' permission requests (granted at start) are taken out of the started ones.
     */
    fun home(): MainActivity = (loginToHome() as MainActivity).also {
        // Drains every started intent, so later started() calls see only what the test itself
        // triggers.
        while (started() != null) continue
        // The first page holds 10 rows.
        waitRows(it, 10)
        idle()
    }

    /**
     * Each call takes one intent off the queue; the next call returns the following one, or null.
     */
    fun started(): Intent? = shadowOf(app).nextStartedActivity

    fun screen(i: Intent?) = i?.component?.className?.substringAfterLast('.')

    /** A finished screen goes as Android does it: paused and destroyed, the one below resumed. */
    fun close(top: Activity, below: Activity) {
        val i = InstrumentationRegistry.getInstrumentation()
        i.callActivityOnPause(top)
        i.callActivityOnDestroy(top)
        i.callActivityOnResume(below)
        idle()
    }

    /** Lets clickDelay accept another tap on the same view. */
    fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    fun list(a: Activity): RecyclerView = a.findViewById(R.id.recycler_view)

    @Suppress("UNCHECKED_CAST")
    fun rows(a: Activity) = (list(a).adapter as BaseRvAdapter<OrderListBean.DataBean>).data

    fun ids(a: Activity) = rows(a).map { it.id }

    /** The list row at a position, as laid out on screen. */
    fun at(a: Activity, position: Int): View {
        // Scrolling and idling lay the row out first. A row off screen has no view holder, and the
        // !! below would throw.
        list(a).scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return list(a).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * An id not in the list gives -1 from indexOf, and at() then fails.
     */
    fun row(a: Activity, id: Int) = at(a, ids(a).indexOf(id))

    /** Asks for the next page as a user does: scrolls to the end of the list, then drags up. */
    fun more(a: Activity) {
        // 100000 px is more than any list here scrolls, so this lands at the end whatever its
        // length.
        list(a).scrollBy(0, 100000)
        drag(a, -300f)
    }

    /** Pulls the list down from its top. */
    fun pull(a: Activity) {
        // The list goes back to its top first, because the pull must start from there.
        list(a).scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        drag(a, 300f)
    }

    fun waitRows(a: Activity, n: Int) = waitUntil { rows(a).size == n }
}
