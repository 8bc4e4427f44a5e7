/*
 * Fills the two-step driver form. First comes an account step (phone, sent code, password) whose
 * success reveals the profile step. Then comes a profile with photos, places, licence date, sex
 * and service modes, checking each refusal toast in check order and the row the backend stores.
 * Helpers answer the system photo picker with a small file, pick entries in the place dialog's
 * lists and submit with the title-bar button.
 */
package com.lanviren.driver.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.driver.R
import com.lanviren.driver.ui.pub.BecomeDriverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Register as a driver (BecomeDriverActivity). */
class RegisterTest : AccountTest() {
    private fun openForm(): Activity {
        val login = startApp()
        tap(login, R.id.tv_driver)
        return follow().also { assertEquals(BecomeDriverActivity::class.java, it.javaClass) }
    }

    /**
     * The title-bar tv_Right button both leaves the account step and submits the profile.
     */
    private fun next(a: Activity) = click(a, R.id.tv_Right)

    /** Step 1 with the code the stand-in sent; ends on the profile page. */
    private fun account(a: Activity, phone: String) {
        type(a, R.id.et_login_phone, phone)
        toast("发送成功") { tap(a, R.id.et_login_code_send) }
        type(a, R.id.et_login_code, captcha(phone))
        type(a, R.id.et_login_pwd, "Drv12345#")
        next(a)
        // Success of the account step shows as the profile container becoming visible.
        waitUntil { a.findViewById<View>(R.id.ll_driver_two).visibility == View.VISIBLE }
        settle()
    }

    /** Picks a photo in the system picker; the app uploads it. */
    private fun photo(a: Activity, id: Int) {
        tap(a, id)
        // The photo tap must start a GET_CONTENT picker; its result carries the Uri of a
        // three-byte file.
        val pick = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val file = File(app.cacheDir, "pick$id.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        ShadowToast.reset()
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
        // No toast after the upload settles means no upload error was reported.
        assertNull(lastToast())
    }

    private fun city(a: Activity, id: Int, vararg names: String) {
        tap(a, id)
        val d = ShadowAlertDialog.getLatestAlertDialog()
        // There is one ListView per level, matched in order with the names, and a name missing
        // from its list makes first() throw. zip stops at the shorter side, so with no names the
        // dialog is confirmed on its preselected entries.
        views(d.window!!.decorView, ListView::class.java).zip(names).forEach { (list, name) ->
            list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == name }, 0)
        }
        press(d.getButton(AlertDialog.BUTTON_POSITIVE))
        settle()
    }

    private fun submit(a: Activity, msg: String) = toast(msg) { next(a) }

    @Test
    fun registerWithTheProfileAndFivePhotos() {
        val a = openForm()
        assertEquals("填写资料", text(a, R.id.tv_title))
        assertEquals("下一步", text(a, R.id.tv_Right))
        type(a, R.id.et_login_phone, "13700000000")
        toast("发送成功") { tap(a, R.id.et_login_code_send) }
        waitUntil(3000) { text(a, R.id.et_login_code_send) == "59秒后重新获取" }
        // The send button stays disabled while the countdown runs.
        assertFalse(a.findViewById<View>(R.id.et_login_code_send).isEnabled)
        type(a, R.id.et_login_code, captcha("13700000000"))
        type(a, R.id.et_login_pwd, "Drv12345#")
        next(a)
        waitUntil { a.findViewById<View>(R.id.ll_driver_two).visibility == View.VISIBLE }
        settle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_driver_one).visibility)
        assertFalse("提交" in texts(a.findViewById(R.id.ll_driver_two)))  // only 下一步 submits

        // the profile, filled in the order of the submit's checks
        submit(a, "请输入姓名")
        type(a, R.id.et_name, "赵师傅")
        submit(a, "请输入身份证")
        type(a, R.id.et_people_code, "510104199003071230")
        // The two ID numbers differ only in the last digit; the first one fails the format check.
        submit(a, "身份证格式错误")
        type(a, R.id.et_people_code, "510104199003071237")
        submit(a, "请上传驾驶证照片")
        photo(a, R.id.iv_driver_img)
        submit(a, "请选择居住地")
        city(a, R.id.ll_city_dwell)  // the picker opens on 浙江省 杭州市 滨江区
        assertEquals(listOf("浙江省", "杭州市", "滨江区"), listOf(R.id.tv_dwell_province, R.id.tv_dwell_city, R.id.tv_dwell_area).map { text(a, it) })
        submit(a, "请选择驾龄")
        tap(a, R.id.ll_select_driver_time)
        // The licence-date dialog is confirmed on its preset value, which is read back as
        // yyyy-MM-dd.
        tap(views(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java).first { it.text.toString() == "确认" })
        val licence = text(a, R.id.tv_select_driver_time)
        assertTrue(licence.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        submit(a, "请上传头像")
        photo(a, R.id.iv_head)
        submit(a, "请选择从业地")
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_net_img).visibility)
        city(a, R.id.ll_busness_city, "四川省", "成都市", "武侯区")  // needs the certificate
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_net_img).visibility)
        submit(a, "请上传网约车资格证照片")
        photo(a, R.id.iv_net_img)
        submit(a, "请选择性别")
        // Both options are tried; the last pick, the second option, is what gets submitted and
        // stored as sex "2".
        for ((option, sex) in listOf(R.id.tv_select_boy to "男", R.id.tv_select_girl to "女")) {
            tap(a, R.id.tv_select_sex)
            shadowOf(app).latestPopupWindow.contentView.run {
                tap(findViewById(option))
                tap(findViewById(R.id.tv_ok_sex))
            }
            assertEquals(sex, text(a, R.id.tv_select_sex))
        }
        submit(a, "请选择服务模式")
        tap(a, R.id.ll_server_mode)
        shadowOf(app).latestPopupWindow.contentView.run {
            val list = findViewById<RecyclerView>(R.id.rl_server_mode)
            // The popup's RecyclerView is measured and laid out by hand so that its first and
            // third rows exist as children to tap.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            tap(list.getChildAt(0))
            tap(list.getChildAt(2))
            tap(findViewById(R.id.tv_ok_server_mode))
        }
        // The two picked modes are joined with a comma and later stored as type "1,6".
        assertEquals("专车,包车", text(a, R.id.tv_mode))
        submit(a, "请上传身份证正面照")
        photo(a, R.id.iv_id_card)
        submit(a, "请上传身份证反面照")
        photo(a, R.id.iv_id_card_two)

        // The last photo check was the final check, so this submit goes to the backend.
        next(a)
        settle()
        // The success toast only shows once the clock has moved on.
        toast("操作成功") { later(200) }
        assertTrue(a.isFinishing)
        val d = driver("13700000000")
        // placeOfPractice joins the three chosen names with the code stored as placeOfEmployment.
        // driverContactAddress holds the residence's code, and the licence date equals the text
        // shown.
        assertEquals(listOf("赵师傅", "510104199003071237", "2", "1,6", "510107", "四川省,成都市,武侯区,510107", "330108", licence),
            listOf("name", "idCard", "sex", "type", "placeOfEmployment", "placeOfPractice", "driverContactAddress", "getDriverLicenseDate").map { d[it].asString })
        listOf("avatar", "driveCardImgUrl", "networkCarlssueImg", "idCardImgUrl1", "idCardImgUrl2").forEach {
            // Each photo field holds a file URL issued by the backend's upload.
            assertTrue(it, d[it].asString.startsWith("http://127.0.0.1:8800/files/"))
        }
    }

    @Test
    fun accountStepChecksInOrder() {
        val a = openForm()
        // The send button checks only the phone: presence first, then format.
        toast("请输入手机号") { tap(a, R.id.et_login_code_send) }
        type(a, R.id.et_login_phone, "23700000000")
        toast("手机号格式错误") { tap(a, R.id.et_login_code_send) }

        type(a, R.id.et_login_phone, "")
        toast("请输入手机号") { next(a) }
        type(a, R.id.et_login_phone, "23700000000")
        toast("手机号格式错误") { next(a) }
        type(a, R.id.et_login_phone, "13700000000")
        toast("请输入密码") { next(a) }
        // Seven characters, one short of the minimum checked next.
        type(a, R.id.et_login_pwd, "Drv123#")
        toast("密码不能小于8位") { next(a) }
        type(a, R.id.et_login_pwd, "drv12345")
        toast("请输入验证码") { next(a) }
        type(a, R.id.et_login_code, "0000")
        // Complexity is checked only after a code is present, here with a lowercase-only password.
        toast("密码必须包含数字,大小写字母,特殊字符") { next(a) }
        type(a, R.id.et_login_pwd, "Drv12345#")
        // Every local check passes and the backend rejects the code.
        toast("验证码错误") { next(a) }
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_driver_two).visibility)

        // the step went back: the next tap checks the account again
        toast("发送成功") { tap(a, R.id.et_login_code_send) }
        // A fresh code from captcha() now lets the step pass.
        type(a, R.id.et_login_code, captcha("13700000000"))
        next(a)
        waitUntil { a.findViewById<View>(R.id.ll_driver_two).visibility == View.VISIBLE }
    }

    @Test
    fun registeredPhonePrefillsTheProfile() {
        // Sets the type field of the drivers row with id 2 to "6" before the form opens.
        control("set", "table" to "drivers", "id" to 2, "field" to "type", "value" to "6")
        val a = openForm()
        // The phone is already registered, so after the account step its row fills the profile.
        account(a, "13900000000")
        waitUntil { text(a, R.id.et_name) == "李师傅" }
        // The mode label keeps its trailing spaces.
        assertEquals("包车  ", text(a, R.id.tv_mode))
        assertEquals("男", text(a, R.id.tv_select_sex))
        assertEquals("510105199002023456", text(a, R.id.et_people_code))
        assertEquals("2015-03-10", text(a, R.id.tv_select_driver_time))
        assertEquals(listOf("四川省", "成都市", "青羊区"), listOf(R.id.tv_province, R.id.tv_city, R.id.tv_area).map { text(a, it) })
        assertEquals(listOf("四川省", "成都市", "青羊区"), listOf(R.id.tv_dwell_province, R.id.tv_dwell_city, R.id.tv_dwell_area).map { text(a, it) })

        // submitted with the residence as it was filled in: its area code stays
        type(a, R.id.et_people_code, "510104199003071237")
        // Only these three photos are uploaded again before submitting; the remaining checks pass
        // with the prefilled values.
        listOf(R.id.iv_driver_img, R.id.iv_id_card, R.id.iv_id_card_two).forEach { photo(a, it) }
        next(a)
        settle()
        toast("操作成功") { later(200) }
        assertEquals("510105", driver("13900000000")["driverContactAddress"].asString)
    }
}
