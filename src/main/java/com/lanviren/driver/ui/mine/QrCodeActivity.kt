/*
 * Shows the signed-in driver's QR code and lets the driver save or share it. initView encodes
 * "driverId:" plus CacheKey.getUserId() into a 220dp square bitmap. A long press encodes the same
 * text again, writes it to a PNG file and adds that file to the gallery. The title-bar button
 * opens a share dialog; its three entries each call share with the same description, title, driver
 * link and icon, and differ only in the target platform.
 */
package com.lanviren.driver.ui.mine

import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.Cache.CacheKey
import com.lanviren.driver.utils.QRCodeUtil
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.io.File
import java.io.FileOutputStream

class QrCodeActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_qr_code)
    }

    /**
     * Description text for the shared link card; initView's local content shadows it there, but
     * showShareDialog reads this field.
     */
    var content = "示例约车为客户提供安全、便捷、优质的个性化商旅出行用车体验，并带领客户探秘当地人文地理、风俗民情、户外运动、商务活动及相关代订业务的综合性服务平台。"
    /**
     * The driver's user id is appended at share time, so the link always carries the current id.
     */
    var shareUrl = "https://share.example/sharePage/driverShare/qr.html?driverId="

    override fun initView() {
        setTitleText("二维码")
        tv_Right.text = "分享二维码"
        // The QR payload is the literal prefix "driverId:" plus the id, for example "driverId:123"
        // for user 123.
        val content = "driverId:${CacheKey.getUserId()}"
        // Converts 220dp to pixels so the code keeps the same physical size on any screen density.
        val w = SmartUtil.dp2px(220f)
        val h = SmartUtil.dp2px(220f)
        val bitmap = QRCodeUtil.createQRCodeBitmap(content, w, h)
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
    }

    override fun setOnclick() {
        tv_Right.setOnClickListener {
            showShareDialog()
        }
        // The code is built again here rather than read back from the ImageView, so the saved file
        // always reflects the current CacheKey.getUserId().
        findViewById<ImageView>(R.id.iv_qr_code).setOnLongClickListener {
            try {
                var content = "driverId:${CacheKey.getUserId()}"
                var w = SmartUtil.dp2px(220f)
                var h = SmartUtil.dp2px(220f)
                var bitmap = QRCodeUtil.createQRCodeBitmap(content, w, h)
                // The path is in the app-specific DCIM folder and the name is the current
                // millisecond time, so each long press makes a new file.
                var path = getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath + "/" + System.currentTimeMillis() + ".png"
                var file = File(path)
                if (!file.exists()) {
                    file.createNewFile()
                }
                var bos = FileOutputStream(file)
                // PNG is lossless, so the quality value 0 has no effect on the output.
                bitmap!!.compress(Bitmap.CompressFormat.PNG, 0, bos)
                bos.flush()
                bos.close()
                // Copies the file into the system image store so it shows in the gallery; the full
                // path is passed as the title.
                MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, path, null)
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()

            } catch (e: Exception){
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()

            }
            // Returning false reports the long click as not consumed.
            false
        }

    }

    fun showShareDialog() {
        val dialog = DialogUtil.getDialog(mContext, R.layout.pop_share)
        val view = DialogUtil.getView(dialog)
        view.findViewById<TextView>(R.id.tv_item_right_share).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.view_close_share).setOnClickListener { dialog.dismiss() }
        val ll_wechat = view.findViewById<LinearLayout>(R.id.ll_wechat)
        ll_wechat.setOnClickListener {
            share(this, content, "示例约车", shareUrl + CacheKey.getUserId(), UMImage(mContext, R.drawable.android_icon), SHARE_MEDIA.WEIXIN)
            dialog.dismiss()
        }
        val ll_wechat_q = view.findViewById<LinearLayout>(R.id.ll_wechat_q)
        ll_wechat_q.setOnClickListener {
            share(this, content, "示例约车", shareUrl + CacheKey.getUserId(), UMImage(mContext, R.drawable.android_icon), SHARE_MEDIA.WEIXIN_CIRCLE)
            dialog.dismiss()
        }
        val ll_qq_share = view.findViewById<LinearLayout>(R.id.ll_qq_share)
        ll_qq_share.setOnClickListener {
            share(this, content, "示例约车", shareUrl + CacheKey.getUserId(), UMImage(mContext, R.drawable.android_icon), SHARE_MEDIA.QQ)
            dialog.dismiss()
        }
    }

    /**
     * Wraps the link, title, description and thumbnail in a UMWeb card, then sends it through a
     * ShareAction to one platform; the callback only logs results and errors.
     */
    fun share(context: Activity, content: String?, title: String?, tagUrl: String?, image: UMImage?, platform: SHARE_MEDIA?) {
        val web = UMWeb(tagUrl, title, content, image)
        val shareContent = ShareContent()
        shareContent.mMedia = web

        ShareAction(context).setPlatform(platform).setShareContent(shareContent)
                .setCallback(object : UMShareListener {
                    override fun onStart(platform: SHARE_MEDIA?) {

                    }

                    override fun onResult(platform: SHARE_MEDIA?) {
                        Log.d("TAG", platform.toString())
                    }

                    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                        Log.d("TAG", t!!.message.toString())
                    }

                    override fun onCancel(platform: SHARE_MEDIA?) {}
                }).share()
    }
}
