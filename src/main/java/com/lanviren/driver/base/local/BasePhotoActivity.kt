/*
 * Adds photo upload to a login-style form screen and sets the verification code button's texts.
 * showSelectPhone opens the system picker. onActivityResult copies the picked image into a new
 * cache file, shows the loading dialog and uploads the file. It then takes the string in the
 * reply's data field and passes it to getPhoneUrl with type 2 and the file path. By default the
 * three-argument getPhoneUrl drops the path and calls the two-argument one.
 */
package com.lanviren.driver.base.local

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.belrerix.emanagercar.ui.base.Local.BaseLoginActivity
import com.google.gson.JsonParser
import com.lanviren.driver.netUtls.HttpManager
import com.lanviren.driver.netUtls.MyObserver
import java.io.File

/**
 * A form screen with photos: showSelectPhone picks an image, uploads it, and hands its URL (type 2,
 * from the album) and the local file to getPhoneUrl.
 */
abstract class BasePhotoActivity : BaseLoginActivity() {
    private val requestPhoto = 1001

    override fun tvInit(tv_code: TextView) {
        tv_code.text = "获取验证码"
    }

    override fun tvIniting(tv_code: TextView, time: String) {
        tv_code.text = time + "秒后重新获取"
    }

    fun showSelectPhone() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestPhoto)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != requestPhoto || resultCode != Activity.RESULT_OK || uri == null) return
        val file = File(cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        // If the stream cannot be opened, the method returns before any file is written or the
        // upload starts.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        showDialog()
        HttpManager.instance.upload(file, object : MyObserver(this) {
            override fun success(responseString: String) {
                dismissDialog()
                getPhoneUrl(JsonParser.parseString(responseString).asJsonObject["data"].asString, 2, file.path)
            }
        })
    }

    open fun getPhoneUrl(url: String, type: Int) {}

    open fun getPhoneUrl(url: String, type: Int, path: String) = getPhoneUrl(url, type)
}
