/*
 * Drives the login screen, the consent dialog, the forgotten-password screen and logout through
 * the real activities. It checks toasts, cached session values and the rows read back from the
 * backend through driver(). Each validation test enters one fault at a time, so every toast proves
 * the checks before it passed, and the order of the asserts is the order of the checks.
 */
package com.lanviren.driver.account

import android.webkit.WebView
import cn.sinata.rxnetty.NettyClient
import com.lanviren.driver.R
import com.lanviren.driver.ui.main.MainActivity
import com.lanviren.driver.ui.mine.MineActivity
import com.lanviren.driver.ui.pub.ForgetPwdActivity
import com.lanviren.driver.ui.pub.LoginActivity
import com.lanviren.driver.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Consent, log in, reset the password, log out. */
class EntryTest : AccountTest() {
    /**
     * True while a shown dialog holding the consent WebView is still on screen.
     */
    private fun consentShowing() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<WebView>(R.id.wv_content) != null }

    /**
     * Returns the HTML last given to loadDataWithBaseURL as Robolectric recorded it, or "" before
     * any load.
     */
    private fun webText(web: WebView) = shadowOf(web).lastLoadDataWithBaseURL?.data ?: ""

    @Test
    fun consentDialogShowsBothTextsUntilAgreed() {
        val login = startApp()
        val dialog = dialogWith(R.id.wv_content)
        val web = dialog.findViewById<WebView>(R.id.wv_content)
        // The dialog opens on the privacy text; tv_yh switches to the user agreement and tv_yx
        // switches back.
        waitUntil { webText(web).contains("隐私协议") }
        tap(dialog.findViewById(R.id.tv_yh))
        waitUntil { webText(web).contains("用户协议") }
        tap(dialog.findViewById(R.id.tv_yx))
        waitUntil { webText(web).contains("隐私协议") }

        // decline: the flag is cleared and every screen closes (event 10000)
        tap(dialog.findViewById(R.id.tv_none))
        assertEquals("", CacheKey.getKeyStr("isAgreen"))
        assertTrue(login.isFinishing)

        // the next start asks again; agreeing keeps the flag, so the start after that does not
        startApp()
        val again = dialogWith(R.id.wv_content)
        tap(again.findViewById(R.id.tv_agreet))
        assertFalse(again.isShowing)
        assertEquals("1", CacheKey.getKeyStr("isAgreen"))
        startApp()
        assertFalse(consentShowing())
    }

    @Test
    fun logInCachesTheSessionAndOpensHome() {
        val login = startApp()
        assertEquals("登录", text(login, R.id.tv_title))
        type(login, R.id.et_login_phone, "13800000000")
        type(login, R.id.et_login_pwd, "Abc12345!")
        toast("登录成功") { click(login, R.id.tv_login) }
        assertEquals(MainActivity::class.java, follow().javaClass)
        // The app id, token and user ids come from the login answer and are cached under these
        // keys.
        assertEquals("standin-app", CacheKey.getKeyStr("appid"))
        assertTrue(CacheKey.getToken().isNotEmpty())
        assertEquals(listOf("1", "11", "101"), listOf("userId", "serverId", "terminalName").map { CacheKey.getKeyStr(it) })
    }

    @Test
    fun logInChecksInOrder() {
        val login = startApp()
        toast("请输入手机号") { click(login, R.id.tv_login) }
        type(login, R.id.et_login_phone, "1380000")
        toast("手机号格式错误") { click(login, R.id.tv_login) }
        type(login, R.id.et_login_phone, "13800000000")
        toast("请输入密码") { click(login, R.id.tv_login) }
        type(login, R.id.et_login_pwd, "Abc12")
        // Login requires at least 6 characters, while the reset screen requires 8, as
        // resetPasswordChecksInOrder shows.
        toast("密码不能小于6位") { click(login, R.id.tv_login) }
        type(login, R.id.et_login_pwd, "Abc12345?")
        // A well-formed but wrong password reaches the backend and is refused, so no screen opens
        // and no token is stored.
        toast("账号或密码错误") { click(login, R.id.tv_login) }
        assertNull(shadowOf(app).peekNextStartedActivity()?.component)
        assertEquals("", CacheKey.getToken())

        // back twice closes the app
        toast("再按一次退出程序") { login.onBackPressed() }
        // The first back press only warns; the second finishes the screen.
        assertFalse(login.isFinishing)
        login.onBackPressed()
        assertTrue(login.isFinishing)
    }

    @Test
    fun resetForgottenPasswordThenLogIn() {
        val login = startApp()
        tap(login, R.id.tv_forget_pwd)
        val forget = follow()
        assertEquals(ForgetPwdActivity::class.java, forget.javaClass)
        // The hint arrives after the screen opens, so the test waits for it.
        waitUntil { text(forget, R.id.tv_hint_phone) == "若手机不能使用，请联系客服：028-80000000" }

        type(forget, R.id.et_login_phone, "13800000000")
        toast("发送成功") { tap(forget, R.id.et_login_code_send) }
        // The send button turns into a countdown label within 3 seconds of the code being sent.
        waitUntil(3000) { text(forget, R.id.et_login_code_send) == "59秒后重新获取" }
        // captcha() reads the code the backend issued for this phone.
        type(forget, R.id.et_login_code, captcha("13800000000"))
        type(forget, R.id.et_login_pwd, "New12345#")
        toast("修改成功") { tap(forget, R.id.tv_sure) }
        assertTrue(forget.isFinishing)
        // The backend row now holds the new password.
        assertEquals("New12345#", driver("13800000000")["password"].asString)

        // The login screen that was left open accepts the new password.
        assertEquals(MainActivity::class.java, logIn(login, "13800000000", "New12345#").javaClass)
    }

    @Test
    fun resetPasswordChecksInOrder() {
        val login = startApp()
        tap(login, R.id.tv_forget_pwd)
        val f = follow()
        // Lets the screen's opening requests finish before the checks start.
        settle()
        toast("请输入手机号") { tap(f, R.id.et_login_code_send) }
        type(f, R.id.et_login_phone, "12345")
        toast("手机号格式错误") { tap(f, R.id.et_login_code_send) }
        type(f, R.id.et_login_phone, "13711112222")
        // An unregistered number is refused before any code is sent.
        toast("该手机号未注册") { tap(f, R.id.et_login_code_send) }

        type(f, R.id.et_login_phone, "")
        toast("请输入手机号") { tap(f, R.id.tv_sure) }
        type(f, R.id.et_login_phone, "12345")
        toast("手机号格式错误") { tap(f, R.id.tv_sure) }
        type(f, R.id.et_login_phone, "13800000000")
        toast("请输入密码") { tap(f, R.id.tv_sure) }
        type(f, R.id.et_login_pwd, "Ab1!")
        toast("密码不能小于8位") { tap(f, R.id.tv_sure) }
        type(f, R.id.et_login_pwd, "abcdefgh")
        // "abcdefgh" passes the length check but lacks the required mix; the code-presence check
        // comes first, so that fault is only reported once a code is typed.
        toast("请输入验证码") { tap(f, R.id.tv_sure) }
        type(f, R.id.et_login_code, "1234")
        toast("密码必须包含数字,大小写字母,特殊字符") { tap(f, R.id.tv_sure) }
        type(f, R.id.et_login_pwd, "New12345#")
        // With every local check passed, the backend rejects the code, so the screen stays open
        // and the stored password is unchanged.
        toast("验证码错误") { tap(f, R.id.tv_sure) }
        assertFalse(f.isFinishing)
        assertEquals("Abc12345!", driver("13800000000")["password"].asString)
    }

    @Test
    fun logOutClearsTheCacheAndStopsPush() {
        // NettyClient's private worker field is read by reflection: it is set after login and null
        // after logout.
        val worker = NettyClient::class.java.getDeclaredField("worker").apply { isAccessible = true }
        val home = loginToHome()
        assertNotNull(worker.get(NettyClient.getInstance()))
        tap(home, R.id.tv_Left)
        val mine = follow()
        assertEquals(MineActivity::class.java, mine.javaClass)
        settle()
        tap(mine, R.id.rl_login_out)
        val dialog = dialogWith(R.id.tv_sure_base)
        assertEquals("是否退出登录？", text(dialog.window!!.decorView, R.id.tv_view_two_base))
        tap(dialog.findViewById(R.id.tv_sure_base))
        assertEquals(LoginActivity::class.java, follow().javaClass)
        assertEquals("", CacheKey.getToken())
        assertEquals("", CacheKey.getKeyStr("userInfo"))
        assertNull(worker.get(NettyClient.getInstance()))
    }
}
