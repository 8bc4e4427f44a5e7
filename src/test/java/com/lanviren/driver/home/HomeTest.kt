/*
 * Each test drives the home screen against the control server: it seeds or reads tables through
 * control(...), logs in through home(), clicks views and waits on the main looper until texts,
 * toasts, spoken text or started intents match. The duty tests read back the driver row's work and
 * workTypes fields after each toggle. The update tests raise the version table, and in one case
 * the installed versionName, then check which dialog appears and what DownloadManager received.
 * Between two taps on the same view, later() must run first, or clickDelay drops the second tap.
 */
package com.lanviren.driver.home

import android.app.DownloadManager
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import com.google.gson.JsonParser
import com.lanviren.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** The home dashboard, going on and off duty, the update check. */
class HomeTest : HomeBase() {
    /**
     * Driver 1's row as a JSON object, taken from the "data" member of the control reply, so
     * callers read fields such as "work" directly.
     */
    private fun driver() = JsonParser.parseString(control("get", "table" to "drivers", "id" to 1)).asJsonObject["data"].asJsonObject

    @Test
    fun dashboardShowsTheDayAndItsEntrances() {
        val home = home()
        waitUntil { text(home, R.id.tv_car_num).isNotEmpty() }
        val day = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Expected counts come from the server's orders, not fixed numbers: driver 1's orders
        // whose state is not 10, kept as travelTime strings. A "yyyy-MM-dd" prefix counts today's
        // orders, and its first 7 characters ("yyyy-MM") count the month's.
        val mine = JsonParser.parseString(control("get", "table" to "orders")).asJsonObject["data"].asJsonArray.map { it.asJsonObject }
            .filter { it["driverId"].asInt == 1 && it["state"].asInt != 10 }.map { it["travelTime"].asString }
        assertEquals(mine.count { it.startsWith(day) }.toString(), text(home, R.id.tv_order_num))
        assertEquals(mine.count { it.startsWith(day.substring(0, 7)) }.toString(), text(home, R.id.tv_month_order))
        // Seeded values for driver 1. The last one is the duty button's label while off duty.
        assertEquals(listOf("4.8", "2", "川A12345", "大众朗逸", "出车"),
            listOf(R.id.tv_grade, R.id.tv_task, R.id.tv_car_num, R.id.tv_lien_name, R.id.tv_car).map { text(home, it) })
        assertTrue(text(home, R.id.tv_time).startsWith(SimpleDateFormat("MM月dd日").format(Date())))
        // Off duty, the home screen hides the animation and speaks the off-duty phrase.
        assertEquals(View.GONE, home.findViewById<View>(R.id.avv_anim).visibility)
        assertEquals("您已收车", spoken())
        // The server's version is not newer at start, so no version dialog shows.
        assertNull(dialogWith("版本"))
        val entrances = mapOf(R.id.tv_Left to "MineActivity", R.id.iv_right_title to "MsgActivity",
            R.id.tv_history_order to "HistoryOrderActivity", R.id.ll_task to "MineEventActivity",
            R.id.tv_help_order to "AddCityOrderActivity")
        // started() pops each intent, so every click is checked only against the one screen it
        // opened.
        entrances.forEach { (view, opens) ->
            click(home, view)
            assertEquals(opens, screen(started()))
        }
    }

    @Test
    fun locationOffAsksForItAndBackMustBePressedTwice() {
        val login = startApp()
        val lm = app.getSystemService(LocationManager::class.java)
        // Both providers are disabled before login so the home screen finds location off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        type(login, R.id.et_login_phone, "13800000000")
        type(login, R.id.et_login_pwd, "Abc12345!")
        click(login, R.id.tv_login)
        val home = follow()
        // Drains the permission requests started with the screen, so the next started() is the
        // settings intent.
        while (started() != null) continue
        val gps = dialogWith("您暂未开启手机定位GPS，是否前往开启？")!!
        assertEquals("退出", text(gps.window!!.decorView, R.id.tv_close_base))
        press(gps.findViewById<View>(R.id.tv_sure_base))
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started()!!.action)
        // The first back press only shows the toast and keeps the activity. The second press
        // finishes it.
        home.onBackPressed()
        assertEquals("再按一次退出程序", lastToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun goOnDutyChoosingServiceModesThenOff() {
        val home = home()
        waitUntil { text(home, R.id.tv_car_num).isNotEmpty() }
        click(home, R.id.tv_car)
        val modes = follow()
        assertEquals("选择服务模式", text(modes, R.id.tv_title))
        // The mode list loads asynchronously; the test waits for its three rows before tapping.
        waitUntil { list(modes).adapter!!.itemCount == 3 }
        // With no mode selected, submitting only toasts and opens nothing.
        click(modes, R.id.tv_login)
        assertEquals("请选择服务模式", lastToast())
        press(at(modes, 0))
        press(at(modes, 2))
        // tv_login was already tapped once above, so the delay lets clickDelay accept the second
        // submit.
        later()
        click(modes, R.id.tv_login)
        waitUntil { lastToast() == "上班成功" }
        assertTrue(modes.isFinishing)
        // The mode screen finishes on success; close() pauses and destroys it and resumes home,
        // which then refreshes the duty state.
        close(modes, home)
        waitUntil { text(home, R.id.tv_car) == "收车" }
        assertEquals("您正在上班中", spoken())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.avv_anim).visibility)
        // work 1 with the two chosen rows, stored as "1,3".
        assertEquals(1 to "1,3", driver().let { it["work"].asInt to it["workTypes"].asString })
        later()
        click(home, R.id.tv_car)
        waitUntil { text(home, R.id.tv_car) == "出车" }
        assertEquals("您已收车", spoken())
        assertEquals(View.GONE, home.findViewById<View>(R.id.avv_anim).visibility)
        // Going off duty sets work back to 2.
        assertEquals(2, driver()["work"].asInt)
    }

    @Test
    fun dutyWithOneBusinessOrNone() {
        // With businesses 2 and 3 at state 1, only business 1 remains. Going on duty then skips
        // the mode screen (started() is null) and stores workTypes "1".
        listOf(2, 3).forEach { control("set", "table" to "business", "id" to it, "field" to "state", "value" to 1) }
        val home = home()
        waitUntil { text(home, R.id.tv_car_num).isNotEmpty() }
        click(home, R.id.tv_car)
        waitUntil { text(home, R.id.tv_car) == "收车" }
        assertEquals("上班成功", lastToast())
        assertNull(started())
        assertEquals("1", driver()["workTypes"].asString)
        later()
        click(home, R.id.tv_car)
        waitUntil { text(home, R.id.tv_car) == "出车" }
        // Business 1 is now at state 1 as well, so none remain: the tap only toasts and the driver
        // stays at work 2.
        control("set", "table" to "business", "id" to 1, "field" to "state", "value" to 1)
        later()
        click(home, R.id.tv_car)
        waitUntil { lastToast() == "请选择接单业务" }
        assertEquals(2, driver()["work"].asInt)
        assertEquals("出车", text(home, R.id.tv_car))
    }

    @Test
    fun homeOffersAnOptionalUpdateAndDownloadsIt() {
        // A server version of 2.1.0 makes the home screen offer the optional update dialog.
        control("set", "table" to "version", "field" to "version", "value" to "2.1.0")
        val home = home()
        waitUntil { dialogWith("有新版本是否更新？") != null }
        press(dialogWith("有新版本是否更新？")!!.findViewById<View>(R.id.tv_sure_base))
        // Confirming queues exactly one download, whose URI is the server's apk file.
        val queued = home.getSystemService(DownloadManager::class.java).query(DownloadManager.Query())
        assertEquals(1, queued.count)
        queued.moveToFirst()
        assertEquals("http://127.0.0.1:8800/files/driver.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)))
    }

    @Test
    fun settingsUpdateCheckSkipsEmptyAndSameVersionsAndForcesOld() {
        val home = home()
        click(home, R.id.tv_Left)
        val mine = follow()
        press(mine.findViewById<View>(R.id.rl_setting))
        val settings = follow()
        // Each check clicks the version row, then idles 500 ms for the reply and any dialog.
        fun check() = click(settings, R.id.ll_version).also { idle(500) }
        check()
        assertNull(dialogWith("版本"))
        // Installed and server versions are both 2.1.0, so the check stays silent.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.1.0"
        control("set", "table" to "version", "field" to "version", "value" to "2.1.0")
        check()
        assertNull(dialogWith("版本"))
        // A newer server version that is also mandatory switches to the forced-update dialog.
        control("set", "table" to "version", "field" to "version", "value" to "2.2.0")
        control("set", "table" to "version", "field" to "mandatory", "value" to 1)
        check()
        press(dialogWith("版本已过时，是否强制升级?")!!.findViewById<View>(R.id.tv_sure_base))
        assertEquals("后台开始下载，请等待", lastToast())
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)
        // Declining the forced update finishes the settings, mine and home screens together.
        check()
        press(dialogWith("版本已过时，是否强制升级?")!!.findViewById<View>(R.id.tv_close_base))
        assertTrue(listOf(settings, mine, home).all { it.isFinishing })
    }
}
