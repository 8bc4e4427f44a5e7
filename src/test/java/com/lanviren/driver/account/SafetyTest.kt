/*
 * Drives the account safety screens under Robolectric, starting each test from safeScreen and
 * tapping through the withdraw-password, change-phone or login-password flow. Each test asserts
 * the toasts, which screens start or finish, and the stored driver record read back through
 * driver(phone). The two private helpers check the masked number shown on the way in, so every
 * test of those flows also covers the entry path. The "Checks" tests feed refused input in a fixed
 * order, because each screen reports only the first failing rule, and then assert that nothing was
 * stored.
 */
package com.lanviren.driver.account

import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.lanviren.driver.R
import com.lanviren.driver.ui.card.CommitPwdActivity
import com.lanviren.driver.ui.card.CommitPwdTwoActivity
import com.lanviren.driver.ui.main.MainActivity
import com.lanviren.driver.ui.mine.ChangePhoneOneActivity
import com.lanviren.driver.ui.mine.SafeVerifyActivity
import com.lanviren.driver.ui.mine.SettingLoginPwdActivity
import com.lanviren.driver.ui.pub.LoginActivity
import com.lanviren.driver.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Withdraw password, change phone, login password (from 我的 → 账户安全). */
class SafetyTest : AccountTest() {
    /**
     * Asserts the masked number on the safety screen before tapping through, so a change to
     * masking fails here rather than later.
     */
    private fun withdrawPasswordScreen(): Activity {
        val safe = safeScreen()
        assertEquals("138****0000", text(safe, R.id.tv_phone))
        tap(safe, R.id.tv_money_pwd)
        // follow() yields the activity started by the tap; also asserts its class and still
        // returns it.
        return follow().also { assertEquals(CommitPwdActivity::class.java, it.javaClass) }
    }

    /**
     * Safety screen, then the change-phone screen, then its dialog, which is looked up by its
     * confirm button id.
     */
    private fun changePhoneDialog(): Dialog {
        val change = safeScreen().let { tap(it, R.id.ll_change_phone); follow() }
        assertEquals(ChangePhoneOneActivity::class.java, change.javaClass)
        assertEquals("您当前的手机号为138****0000", text(change, R.id.tv_phone))
        tap(change, R.id.tv_change_phone)
        return dialogWith(R.id.tv_sure_car_num)
    }

    /**
     * Types into a dialog's field, since the inherited type helper takes an Activity.
     */
    private fun Dialog.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)

    @Test
    fun setWithdrawPassword() {
        val one = withdrawPasswordScreen()
        type(one, R.id.et_pwd_login, "Abc12345!")
        tap(one, R.id.tv_next)
        val two = follow()
        assertEquals(CommitPwdTwoActivity::class.java, two.javaClass)
        // The first step finishes itself when it opens the second, so Back does not return to it.
        assertTrue(one.isFinishing)
        type(two, R.id.et_pwd, "654321")
        type(two, R.id.et_pwd_two, "654321")
        toast("设置成功") { tap(two, R.id.tv_next) }
        assertTrue(two.isFinishing)
        assertEquals("654321", driver("13800000000")["withdrawPassword"].asString)
    }

    @Test
    fun withdrawPasswordChecks() {
        val one = withdrawPasswordScreen()
        // Spaces alone count as empty, giving the "enter login password" toast rather than "wrong
        // password".
        type(one, R.id.et_pwd_login, "   ")
        toast("请输入登陆密码") { tap(one, R.id.tv_next) }
        type(one, R.id.et_pwd_login, "Abc12345?")
        toast("密码错误") { tap(one, R.id.tv_next) }
        // No activity may start after a wrong password.
        assertNull(shadowOf(app).peekNextStartedActivity()?.component)
        // Surrounding spaces are accepted, so the input is trimmed before it is compared with
        // Abc12345!.
        type(one, R.id.et_pwd_login, " Abc12345! ")
        tap(one, R.id.tv_next)
        val two = follow()
        // Both fields empty, then only the first filled, give the same toast; the mismatch check
        // comes before the length check.
        toast("请输入密码") { tap(two, R.id.tv_next) }
        type(two, R.id.et_pwd, "654321")
        toast("请输入密码") { tap(two, R.id.tv_next) }
        type(two, R.id.et_pwd_two, "654320")
        toast("两次输入的密码不一致") { tap(two, R.id.tv_next) }
        type(two, R.id.et_pwd, "65432")
        type(two, R.id.et_pwd_two, "65432")
        toast("请输入6位密码") { tap(two, R.id.tv_next) }
        assertFalse(two.isFinishing)
        // The refused attempts leave the seeded withdraw password in place.
        assertEquals("123456", driver("13800000000")["withdrawPassword"].asString)
    }

    @Test
    fun changePhoneThenLogInWithIt() {
        val dialog = changePhoneDialog()
        assertEquals("请输入未注册手机号", dialog.findViewById<EditText>(R.id.et_login_phone).hint)
        dialog.type(R.id.et_login_phone, "13700000001")
        val send = dialog.findViewById<TextView>(R.id.et_login_code_send)
        toast("发送成功") { tap(send) }
        // Sending starts a countdown; the dialog writes "s" where the login-password screen writes
        // "秒".
        waitUntil(3000) { send.text.toString() == "59s后重新获取" }
        dialog.type(R.id.et_login_code, captcha("13700000001"))
        toast("修改成功") { tap(dialog.findViewById(R.id.tv_sure_car_num)) }
        assertFalse(dialog.isShowing)
        val login = follow()
        assertEquals(LoginActivity::class.java, login.javaClass)
        // The same record, id 1, is now found under the new number.
        assertEquals(1, driver("13700000001")["id"].asInt)
        // The token is emptied, so the old session is gone and the test has to log in again with
        // the new number and the unchanged password.
        assertEquals("", CacheKey.getToken())

        assertEquals(MainActivity::class.java, logIn(login, "13700000001", "Abc12345!").javaClass)
    }

    @Test
    fun changePhoneChecks() {
        val dialog = changePhoneDialog()
        val send = dialog.findViewById<TextView>(R.id.et_login_code_send)
        val sure = dialog.findViewById<TextView>(R.id.tv_sure_car_num)
        // Send checks that the number is present and not already registered.
        toast("请输入手机号") { tap(send) }
        dialog.type(R.id.et_login_phone, "13900000000")
        toast("该手机号已注册") { tap(send) }

        dialog.type(R.id.et_login_phone, "")
        // Confirm checks the code's presence before the phone, then the phone's format (seven
        // digits here), and only then the code's value.
        toast("请输入验证码") { tap(sure) }
        dialog.type(R.id.et_login_code, "0000")
        toast("请输入手机号") { tap(sure) }
        dialog.type(R.id.et_login_phone, "1370000")
        toast("手机号格式错误") { tap(sure) }
        dialog.type(R.id.et_login_phone, "13700000001")
        toast("验证码错误") { tap(sure) }
        assertTrue(dialog.isShowing)
        // The original number still maps to record id 1.
        assertEquals(1, driver("13800000000")["id"].asInt)
    }

    @Test
    fun setLoginPasswordAfterSmsCheck() {
        val safe = safeScreen()
        tap(safe, R.id.tv_login_pwd)
        val verify = follow()
        assertEquals(SafeVerifyActivity::class.java, verify.javaClass)
        assertEquals("设置密码需先验证您的手机号138****0000", text(verify, R.id.tv_phone))
        toast("请输入验证码") { tap(verify, R.id.tv_next) }
        tap(verify, R.id.et_login_code_send)
        waitUntil(3000) { text(verify, R.id.et_login_code_send) == "59秒后重新获取" }
        // The code field on this screen has the id et_login_pwd.
        type(verify, R.id.et_login_pwd, "0000")
        toast("验证码错误") { tap(verify, R.id.tv_next) }
        type(verify, R.id.et_login_pwd, captcha("13800000000"))
        tap(verify, R.id.tv_next)
        val set = follow()
        assertEquals(SettingLoginPwdActivity::class.java, set.javaClass)

        toast("请输入密码") { tap(set, R.id.tv_sure) }
        type(set, R.id.et_login_pwd, "Xyz987#")
        // Length is checked first: "Xyz987#" has seven characters.
        toast("密码不能小于8位") { tap(set, R.id.tv_sure) }
        type(set, R.id.et_login_pwd, "xyz98765#")
        // "xyz98765#" is long enough but has no uppercase letter.
        toast("密码必须包含数字,大小写字母,特殊字符") { tap(set, R.id.tv_sure) }
        type(set, R.id.et_login_pwd, "Xyz98765#")
        toast("修改成功") { tap(set, R.id.tv_sure) }
        assertTrue(set.isFinishing)
        // Success finishes the verify screen as well, so both steps leave the stack.
        assertTrue(verify.isFinishing)
        assertEquals("Xyz98765#", driver("13800000000")["password"].asString)
    }
}
