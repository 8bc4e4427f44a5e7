/*
 * Abstract base activity that shares web links and fetches social-platform user info through the
 * Umeng SDK. Each share overload wraps the URL, title, text and an image into a UMWeb inside a
 * ShareContent and passes it to ShareAction, either straight to one platform or through a chooser
 * panel of five platforms. getInfo stores the platform in currentShare and requests its user info,
 * with this activity as the UMAuthListener. onError repeats the request for that stored platform
 * and counts attempts in num, and onComplete resets the count. onActivityResult forwards activity
 * results to UMShareAPI.
 */
package com.belrerix.mask_talk.base

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.lanviren.driver.base.MyBaseActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

abstract class ShareActivity : MyBaseActivity(), UMAuthListener {

    /**
     * Platform of the last getInfo call, which onError retries against. It stays null until
     * getInfo runs, so errors arriving before then are ignored.
     */
    var currentShare: SHARE_MEDIA? = null
    /**
     * Counts failed getInfo attempts. It is reset to 0 on success or after the last retry fails.
     */
    var num = 0

    /**
     * 指定平台分享，未传图片时使用应用图标
     */
    fun share(context: Activity, platform: SHARE_MEDIA?, content: String?, title: String?, tagUrl: String?, image: UMImage?, listener: UMShareListener?) {
        try {
            // Finds the launcher icon id by resource name at runtime. getIdentifier returns 0 when
            // no such mipmap exists.
            val identifier = context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName)
            var newImage: UMImage? = null
            // The caller's image is used whenever one is given, and the launcher icon is only the
            // fallback.
            if (image == null) {
                newImage = UMImage(context, identifier)
            } else {
                newImage = image
            }
            val web = UMWeb(tagUrl, title, content, newImage)
            val shareContent = ShareContent()
            shareContent.mMedia = web
            // Sends straight to the given platform with no chooser, and the listener receives the
            // share result. Any exception while building or sending is only printed, not rethrown.
            ShareAction(context)
                    .setPlatform(platform)
                    .setShareContent(shareContent)
                    .setCallback(listener)
                    .share()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 默认分享
     */
    fun share(context: Activity, content: String?, title: String?, tagUrl: String?) {
        // These five platforms appear in the chooser panel in this order.
        val displayList = arrayOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
        try {
            val image = UMImage(context, context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName))
            val web = UMWeb(tagUrl, title, content, image)
            val shareContent = ShareContent()
            shareContent.mMedia = web
            // open() shows the chooser. No callback is set here.
            ShareAction(context).setDisplayList(*displayList)
                    .setShareContent(shareContent)
                    .open()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 指定内容分享
     */
    fun share(context: Activity?, content: String?, title: String?, tagUrl: String?, image: UMImage?, listener: UMShareListener?) {
        val displayList = arrayOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
        // The image is passed as given, with no launcher-icon fallback and no try/catch, so
        // exceptions reach the caller.
        val web = UMWeb(tagUrl, title, content, image)
        val shareContent = ShareContent()
        shareContent.mMedia = web

        ShareAction(context).setDisplayList(*displayList)
                .setShareContent(shareContent)
                .setCallback(listener)
                .open()
    }

    /**
     * 指定平台分享，使用应用图标
     */
    fun share(context: Activity?, platform: SHARE_MEDIA?, content: String?, title: String?, tagUrl: String?, listener: UMShareListener?) {
        // A null image makes the first overload fall back to the launcher icon. Because of
        // context!!, a null context throws NullPointerException.
        share(context!!, platform, content, title, tagUrl, null, listener)
    }

    /**
     * 获取用户信息
     */
    fun getInfo(shareMedia: SHARE_MEDIA) {
        // Stored before the request so that onError can repeat it for the same platform.
        currentShare = shareMedia
        val umShareAPI = UMShareAPI.get(mContext)
        // Because this activity is the listener, the result arrives in onComplete, onError or
        // onCancel below.
        umShareAPI.getPlatformInfo(this, shareMedia, this)
    }


    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        // A success ends the retries, so the next failure again gets three.
        num = 0
    }

    override fun onStart(platform: SHARE_MEDIA?) {}

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        val toast =  Toast.makeText(this, "已取消", Toast.LENGTH_SHORT)
                toast.show()
    }

    // 失败后重新获取，最多重试三次
    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        if (currentShare != null) {
            // The pre-increment means failures one to three raise num to 1, 2 and 3 and each
            // retries. The fourth failure makes num 4, which resets it and shows the toast, so one
            // request gets up to four attempts.
            if (++num <= 3) {
                getInfo(currentShare!!)
            } else {
                num = 0
                val toast =  Toast.makeText(this, "失败，请重试", Toast.LENGTH_SHORT)
                        toast.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the base handling and passes every activity result to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
