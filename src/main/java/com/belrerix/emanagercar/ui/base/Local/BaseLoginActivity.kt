/*
 * Base class for login screens. It toggles password visibility, runs a countdown on a code-request
 * view, and on first launch shows a dialog with two tabs of agreement text fetched from the server
 * and shown in a WebView. Subclasses supply the countdown text through tvIniting and tvInit. The
 * dialog is started from onCreate and guarded by the cached "isAgreen" key: the key is set to "1"
 * before the dialog appears, and reset to empty only when tv_none is tapped.
 */
package com.belrerix.emanagercar.ui.base.Local

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.InnerJsInterface
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.AgreeBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.Cache.CacheKey
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

abstract class BaseLoginActivity : MyBaseActivity() {
    /**
     * The icon's selected state doubles as the visibility flag: selected shows the text plainly,
     * unselected masks it, so the icon and the field stay in step on every tap.
     */
    fun showEye(imageView: ImageView, editText: EditText) {
        imageView.isSelected = !imageView.isSelected
        if (imageView.isSelected) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Places the cursor after the last character once the new transformation is applied.
        editText.setSelection(editText.text.length)
    }

    /**
     * Number of one-second ticks in a countdown; it also sets the first number shown, which is
     * maxTime - 1.
     */
    var maxTime = 60
    /**
     * tvIniting receives the remaining seconds on every tick but the last; tvInit is called once,
     * on the final tick, to restore the idle text.
     */
    abstract fun tvIniting(tv_code: TextView, time: String)
    abstract fun tvInit(tv_code: TextView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, but the dialog only appears while the cached flag is empty.
        showYsDialog()
    }

    /**
     * Holds the running countdown so that a second refreshTime call cancels the first, instead of
     * two timers writing to the same view.
     */
    private var timeDisposable: Disposable? = null

    fun refreshTime(textView: TextView) {
        timeDisposable?.apply {
            if (!isDisposed) dispose()
        }
        // interval emits 0, 1, 2… one per second, and take stops after maxTime values. With 60,
        // the ticks are 0..59: tick 0 shows 59, tick 58 shows 1, and tick 59 re-enables the view.
        // The view stays enabled until the first tick, one second after the call. Ticks are
        // delivered on the main thread because they touch views, and the subscription ends when
        // the activity is destroyed.
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(maxTime.toLong())//总共运行次数
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(Consumer {
                //显示在控件中
                if (it == maxTime.toLong() - 1) {
                    // 59 is the last index emitted when maxTime is 60, so this branch runs exactly
                    // once per countdown.
                    textView.isEnabled = true
                    tvInit(textView)
                } else {
                    textView.isEnabled = false
                    tvIniting(textView, "${maxTime - 1 - it}")
                }
            })
    }

    fun showYsDialog() {
        // Written before the dialog is built, so an empty value means the dialog has never been
        // shown or was declined.
        var isAgreen = CacheKey.getKeyStr("isAgreen")
        if (isAgreen.length == 0) {
            CacheKey.putKeyStr("isAgreen", "1")
            var dialog = DialogUtil.getDialog(this, R.layout.item_ys)
            dialog.apply {
                var view = DialogUtil.getView(this)
                callys {
                    // The dialog opens on the type-1 text, the same content the tv_yx tab loads.
                    setWebview(view.findViewById<WebView>(R.id.wv_content), it)
                }
                view.findViewById<TextView>(R.id.tv_none).setOnClickListener {
                    dismiss()
                    // Clearing the flag makes the dialog appear again on the next onCreate.
                    CacheKey.putKeyStr("isAgreen", "")
                    EventBus.getDefault().post(BaseEvent(10000))
                }
                //同意
                view.findViewById<TextView>(R.id.tv_agreet).clickDelay {
                    // Agreeing only dismisses the dialog, because the flag was already set to "1"
                    // when it opened.
                    dismiss()
                }
                //隐私
                view.findViewById<TextView>(R.id.tv_yx).clickDelay {
                    // Each tab restyles both labels, swapping the white text and the highlighted
                    // background, then reloads the WebView with that tab's text.
                    view.findViewById<TextView>(R.id.tv_yx).textColor(this@BaseLoginActivity, R.color.white)
                    view.findViewById<TextView>(R.id.tv_yh).textColor(this@BaseLoginActivity, R.color.main_yellow_qia)
                    view.findViewById<TextView>(R.id.tv_yx).setBackgroundResource(R.drawable.bg_login_top_left)
                    view.findViewById<TextView>(R.id.tv_yh).setBackgroundResource(R.drawable.bg_logion_top_right)
                    callys {
                        setWebview(view.findViewById<WebView>(R.id.wv_content), it)
                    }
                }
                //用户
                view.findViewById<TextView>(R.id.tv_yh).clickDelay {
                    view.findViewById<TextView>(R.id.tv_yx).textColor(this@BaseLoginActivity, R.color.main_yellow_qia)
                    view.findViewById<TextView>(R.id.tv_yh).textColor(this@BaseLoginActivity, R.color.white)
                    view.findViewById<TextView>(R.id.tv_yx).setBackgroundResource(R.drawable.bg_logion_top_left)
                    view.findViewById<TextView>(R.id.tv_yh).setBackgroundResource(R.drawable.bg_login_top_left_select)
                    callyh {
                        setWebview(view.findViewById<WebView>(R.id.wv_content), it)
                    }
                }
            }
        }
    }

    /**
     * Sends type 1 to Api.queryByType, parses the reply as AgreeBean and passes data.content to
     * ok; callyh is the same with type 2. ok runs only if callNet invokes its callback.
     */
    fun callys(ok: (String) -> Unit) {
        val m = getMapByAny()
        m["type"] = 1
        callNet(Api.queryByType, m) {
            var bean = gson.fromJson(it, AgreeBean::class.java)
            ok(bean.data.content)
        }
    }

    fun callyh(ok: (String) -> Unit) {
        val m = getMapByAny()
        m["type"] = 2
        callNet(Api.queryByType, m) {
            var bean = gson.fromJson(it, AgreeBean::class.java)
            ok(bean.data.content)
        }
    }

    /**
     * url may be a real address or an HTML fragment, and the first branch below picks the way it
     * is loaded.
     */
    fun setWebview(webView: WebView, url: String) {
        val wSet: WebSettings = webView.settings
        wSet.apply {
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            defaultTextEncodingName = "utf-8"
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            // This later assignment overrides the true set above, so the wide viewport ends up
            // off. cacheMode is likewise set twice to the same value.
            useWideViewPort = false
            setSupportZoom(false)
            supportMultipleWindows()
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            setNeedInitialFocus(true)
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            javaScriptEnabled = true
            setDomStorageEnabled(true)
        }
        webView.apply {
            isScrollContainer = false
            isScrollbarFadingEnabled = false
            scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
            // 加载js
            addJavascriptInterface(InnerJsInterface(), "HTMLOUT")
            // Content starting with "http" is loaded as a URL. Anything else is prefixed with a
            // head holding a viewport tag and styles that cap images and the body at 100% width.
            if (url.startsWith("http")) {
                loadUrl(url)
            } else {
                // A null base URL is used, and the data is given as UTF-8 text/html.
                loadDataWithBaseURL(
                    null,
                    "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>" + url,
                    "text/html",
                    "utf-8",
                    null

                )
            }
        }
    }
}
