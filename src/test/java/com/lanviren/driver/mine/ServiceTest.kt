/*
 * Covers customer service, the QR code, inviting friends and the settings. A phone row either
 * starts a dial intent or, when it has no number, toasts a message naming that row. The QR code is
 * decoded with ZXing from both the shown bitmap and the saved file. A share to a missing app is
 * detected through log lines tagged TAG. The settings checks cover the version label, the cache
 * size, the document pages, cache clearing and the update prompt.
 */
package com.lanviren.driver.mine

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lanviren.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

/** Customer service, my QR code, inviting friends, settings. */
class ServiceTest : MineTest() {
    /**
     * Presses a share target in the latest dialog and waits until the message saying that app is
     * missing is logged under TAG.
     */
    private fun shareFails(platform: Int, message: String) {
        press(dialog().findViewById<View>(platform))
        waitUntil { ShadowLog.getLogsForTag("TAG").any { it.msg == message } }
    }

    @Test
    fun serviceNumbersAreDialled() {
        val phones = open(mine(), R.id.rl_call_server)
        shows(root(phones), "平台", "400-800-0000", "分公司", "028-80000000", "车队")
        click(phones, R.id.tv_phone_three)
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // tv_phone_three dials the platform's number, which is listed first.
        assertEquals("tel:400-800-0000", dial.dataString)
        click(phones, R.id.tv_phone_one)
        // The fleet row has no number, so tv_phone_one toasts instead of dialling.
        assertEquals("车队暂无联系方式", lastToast())
    }

    @Test
    fun emptyServiceNumbersAreToldApart() {
        // Emptying both fields in the phoneAll table makes those two rows toast as well.
        control("set", "table" to "phoneAll", "field" to "platform", "value" to "")
        control("set", "table" to "phoneAll", "field" to "branch", "value" to "")
        val phones = open(mine(), R.id.rl_call_server)
        waitUntil { !ShadowDialog.getLatestDialog().isShowing } // the numbers have come
        listOf(R.id.tv_phone_three to "平台暂无联系方式", R.id.tv_phone_two to "分公司暂无联系方式").forEach { (id, msg) ->
            click(phones, id)
            assertEquals(msg, lastToast())
        }
        // Neither click started a dial intent.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /**
     * Copies the bitmap's ARGB pixels into an array and runs ZXing's QR reader over a
     * hybrid-binarized luminance source; decode throws when it finds no code.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun qrCodeIsShownSavedAndShared() {
        val qr = open(mine(), R.id.ll_qr)
        val image = qr.findViewById<ImageView>(R.id.iv_qr_code)
        assertEquals("driverId:1", decode((image.drawable as BitmapDrawable).bitmap))

        image.performLongClick()
        assertEquals("保存成功", lastToast())
        // The long press saves exactly one file under the app's DCIM folder, and that file holds
        // the same code.
        val saved = qr.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.listFiles()!!.single()
        assertEquals("driverId:1", decode(saved.inputStream().use { BitmapFactory.decodeStream(it) }))
        // The save also records an insert into the shared external images table.
        assertTrue(shadowOf(qr.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })

        click(qr, R.id.tv_Right)
        shareFails(R.id.ll_wechat, "未安装微信客户端")
        // After the failed share the dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun friendsAreInvited() {
        val mine = mine()
        click(mine, R.id.rl_put_friend)
        shareFails(R.id.ll_qq_share, "未安装QQ客户端")
    }

    @Test
    fun settingsShowDocumentsCacheAndCheckUpdates() {
        Glide.tearDown() // the Glide of an earlier test in this JVM still holds that test's cache dir
        // A 2048-byte file in Glide's disk-cache folder makes the settings show 2048 / 1024 = 2KB.
        val disk = File(app.cacheDir, "image_manager_disk_cache/cached.0").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val settings = open(mine(), R.id.rl_setting)
        // The version label must match the package's versionName, or be empty when there is none.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "", text(settings, R.id.tv_version_code))
        assertEquals("2KB", text(settings, R.id.tv_cache))

        listOf(R.id.tv_user_to to "用户指南", R.id.tv_rule to "法律条款和平台规则", R.id.tv_about_me to "关于我们",
            R.id.tv_yh to "用户协议", R.id.tv_about_ys to "隐私协议").forEach { (id, title) ->
            val web = open(settings, id)
            assertEquals(title, text(web, R.id.tv_title))
            // Each document page loads HTML that holds its title as an h3 heading.
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("<h3>$title</h3>"))
        }

        click(settings, R.id.ll_clear)
        confirm("确定清除缓存？")
        assertEquals("清除缓存成功!", lastToast())
        assertEquals("0KB", text(settings, R.id.tv_cache))
        // The label reads 0KB at once, but the file goes away later, hence the wait.
        waitUntil { !disk.exists() }

        // A server version of 9.9.9 makes the update check offer an update.
        control("set", "table" to "version", "field" to "version", "value" to "9.9.9")
        click(settings, R.id.ll_version)
        waitUntil { find(dialog(), "有新版本是否更新？") != null }
    }
}
