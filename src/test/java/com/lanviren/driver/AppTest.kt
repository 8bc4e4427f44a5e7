package com.lanviren.driver

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanviren.driver.base.Const
import com.lanviren.driver.ui.pub.StartActivity
import com.lanviren.driver.utils.Cache.CacheKey
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.server.StandinServer
import java.net.URL
import java.net.URLEncoder
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * Runs the app as its host would: the stand-in server on loopback, StartActivity launched, the
 * permission request answered, and each screen the app starts opened in turn.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The Robolectric application the screens and shadows run in.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * The tests run at 21:00 local time whatever the hour: the seed's shifts (08:00, 09:00, …) and its
     * orders timed from now then fall in the order that the tests expect.
     */
    @Before
    fun startServer() {
        // Offset in minutes that puts local time at 21:00, kept within -720..719. E.g. at 03:00
        // UTC (minute 180): (1260 - 180 + 720) mod 1440 - 720 = -360, so UTC-6, and 03:00 - 6 h =
        // 21:00.
        val offset = Math.floorMod(21 * 60 - System.currentTimeMillis() / 60000 % 1440 + 720, 1440L) - 720
        // Minutes to milliseconds. The zone is set before the server starts.
        TimeZone.setDefault(SimpleTimeZone((offset * 60000).toInt(), "Test"))
        StandinServer.start()
        // Each test starts from the server's seed, whatever earlier tests changed.
        control("reset")
    }

    /** Calls the stand-in's control surface (the passenger's side, and what the server holds). */
    fun control(cmd: String, vararg params: Pair<String, Any>): String =
        URL("http://127.0.0.1:8800/control/$cmd?" +
            params.joinToString("&") { "${it.first}=" + URLEncoder.encode(it.second.toString(), "UTF-8") }).readText()

    /** A login made earlier: the token the server gives, cached as the login screen caches it. */
    fun savedLogin(phone: String = "13800000000", password: String = "Abc12345!") {
        val conn = URL("http://127.0.0.1:8800/api/loginPhone").openConnection() as java.net.HttpURLConnection
        conn.doOutput = true
        // Form-encoded body; only the password is encoded.
        conn.outputStream.use { it.write("phone=$phone&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray()) }
        val data = com.google.gson.JsonParser.parseString(conn.inputStream.reader().readText()).asJsonObject["data"].asJsonObject
        // The same keys the app reads at start, so a later startApp() skips the login screen.
        CacheKey.putKeyStr("token", data["token"].asString)
        CacheKey.putKeyStr("userId", data["id"].asString)
    }

    /** Lets the main looper run until cond holds (network replies arrive on it). */
    fun waitUntil(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs what is queued on the main looper, where replies from other threads land
            // between checks.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // Checked after cond, so cond gets one last look after the final idle.
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        // Wall-clock time, not looper time, so background threads really get ms to answer.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Called with each screen that opens. */
    open fun opened(a: Activity) {}

    /**
     * Every screen opened, so closeScreens can shut them newest first.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { screens += it }.setup().get().also { opened(it) }

    /** The screens close when a test ends, as they do when the app's process ends. */
    @After
    fun closeScreens() {
        // Each step sits in its own runCatching. A screen that fails on pause or stop still gets
        // the later steps, and the rest still close.
        screens.asReversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        screens.clear()
    }

    /**
     * setClass forces the component to cls, whatever intent is passed.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T = open(cls, intent.setClass(app, cls))

    /**
     * Opens the screen of this app that was started last (waiting for it), as Android would;
     * intents for other apps (the permission request, the dialer) are passed over.
     */
    fun follow(timeoutMs: Long = 5000): Activity {
        var intent: Intent? = null
        // Intents with no component, for other apps, are taken off the queue and passed over.
        waitUntil(timeoutMs) { intent = shadowOf(app).nextStartedActivity; intent?.component != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return open(cls, intent!!)
    }

    /** Starts the app from its launcher and answers the permission request. */
    fun startApp(): Activity {
        // The position is set before the first screen opens.
        setPosition(30.657, 104.066)
        val start = launch(StartActivity::class.java)
        // Granted in the shadow first, so checks made after the callback find every permission
        // granted.
        shadowOf(app).grantPermissions(*Const.PERMISSIONS_LIST)
        // An all-zero IntArray is PERMISSION_GRANTED for each permission.
        start.onRequestPermissionsResult(101, Const.PERMISSIONS_LIST, IntArray(Const.PERMISSIONS_LIST.size))
        return follow()
    }

    /** Starts the app and logs in through the login screen; returns the home screen. */
    fun loginToHome(phone: String = "13800000000", password: String = "Abc12345!"): Activity = logIn(startApp(), phone, password)

    /** Logs in on an open login screen; returns the screen that follows. */
    fun logIn(login: Activity, phone: String, password: String): Activity {
        type(login, R.id.et_login_phone, phone)
        type(login, R.id.et_login_pwd, password)
        click(login, R.id.tv_login)
        return follow()
    }

    fun setPosition(lat: Double, lon: Double) {
        val lm = app.getSystemService(LocationManager::class.java)
        val loc = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis(); accuracy = 5f
        }
        // Location and the GPS provider are switched on before the fix is pushed.
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(loc)
    }

    /** A finger drag on the pull-to-refresh layout: down pulls to refresh, up loads the next page. */
    fun drag(a: Activity, dy: Float) {
        val v = a.findViewById<View>(R.id.smart_refresh_layout)
        val t = SystemClock.uptimeMillis()
        // Starts at mid-height; the finger moves by dy in two steps.
        val y = v.height / 2f
        listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2, MotionEvent.ACTION_UP to y + dy).forEach {
            // All three events share one timestamp, at x = 10.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, it.first, 10f, it.second, 0))
        }
        // Lets the refresh or next-page request run.
        idle()
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun click(a: Activity, id: Int) = press(a.findViewById(id))

    /** Presses a view as a user does: only one that shows. */
    fun press(v: View) {
        // A hidden view fails the test instead of being clicked.
        assertTrue("not shown: $v", v.isShown)
        v.performClick()
        // Runs work the click posted.
        idle(50)
    }

    /** The text of a view that shows. */
    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).also { assertTrue("not shown: $it", it.isShown) }.text.toString()

    fun text(a: Activity, id: Int): String = text(a.window.decorView, id)

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The visible texts of a view tree, in order. */
    fun texts(v: View): List<String> = when {
        // A hidden parent hides its whole subtree; INVISIBLE counts as hidden as GONE does.
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        // Blank texts are left out.
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }
}
