/*
 * Shows either a web address or an HTML fragment passed in the launch intent, with a loading view
 * over the page while it loads. Callers start it through the companion's `to` functions, which put
 * url, title and an optional hint into the extras, and the lazy properties read them back once
 * `initView` runs. `initView` sets the title, configures the WebView and its clients, then loads
 * the content. Links stay inside the same WebView, each finished page hands its HTML to the
 * `HTMLOUT` JavaScript bridge, and `onDestroy` tears the WebView down.
 */
package com.belrerix.emanagercar.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import cn.sinata.xldutils.utils.Utils

import com.lanviren.driver.R
import com.lanviren.driver.base.InnerJsInterface
import com.lanviren.driver.base.MyBaseActivity
import kotlinx.android.synthetic.main.activity_webview.*

class BaseWebActivity : MyBaseActivity() {

    companion object {
        fun to(context: Context, url: String?, title: String?) {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            val intent = Intent(context, BaseWebActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * Same as the first overload but also stores a hint. Any non-empty hint only makes the
         * bottom hint view visible, and the hint text itself is not read anywhere here.
         */
        fun to(context: Context, url: String?, title: String?, hint: String) {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            bundle.putString("hint", hint)
            val intent = Intent(context, BaseWebActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // `extras!!` throws if the activity is started without extras. `getString` gives null for an
    // absent key, as with the hint when the three-argument overload was used.
    val url by lazy { intent.extras!!.getString("url") }
    val pageTitle by lazy { intent.extras!!.getString("title") }
    val hint by lazy { intent.extras!!.getString("hint") }
    var state = 0

    override fun setContentView() {
        setContentView(R.layout.activity_webview)
    }

    override fun initView() {
        setTitleText(pageTitle)
        setWebview()
        if (!hint.isNullOrEmpty())
            findViewById<TextView>(R.id.tv_hint_bottom).visibility = View.VISIBLE
    }

    override fun setOnclick() {

    }

    protected fun resetTitle(): Boolean = true

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun setWebview() {
        //网页设置
        val settings = webView.settings
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.defaultTextEncodingName = "utf-8"
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        settings.useWideViewPort = false
        settings.setSupportZoom(false)
        settings.supportMultipleWindows()
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.allowFileAccess = true
        settings.setNeedInitialFocus(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        webView.setScrollContainer(false)
        webView.isScrollbarFadingEnabled = false
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY//滚动条风格，滚动条不占用空间，直接覆盖在网页上
        //添加JS调用android的window对象
        webView.addJavascriptInterface(InnerJsInterface(), "HTMLOUT")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, s: String) {
                super.onReceivedTitle(view, s)
                // Assigns the activity's own title from the page's title as the page reports it.
                title = s
            }
        }

        //WebViewClient帮助WebView处理各种通知
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, s: String) {
                super.onPageFinished(view, s)
                // After every page finishes, this JavaScript URL passes the document's outer HTML
                // to `processHTML` on the bridge registered above as `HTMLOUT`. It runs before the
                // destroyed check.
                webView.loadUrl(
                        "javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);")
                // Skips touching the loading view once the activity has been destroyed.
                if (isDestroy) {
                    return
                }
                ll_loading.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView, s: String, favicon: Bitmap?) {
                super.onPageStarted(view, s, favicon)
                ll_loading.visibility = View.VISIBLE
            }

            // Returning true tells the WebView the host handled the navigation. Reloading the URL
            // here keeps every link inside this activity, and empty URLs are dropped.
            override fun shouldOverrideUrlLoading(view: WebView, s: String): Boolean {
                Utils.systemErr(s)
                if (!TextUtils.isEmpty(s)) {
                    webView.loadUrl(s)
                }
                return true
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }
        }
        // `url!!` throws if no url extra was given. Any value starting with "http", which includes
        // https, loads as an address. Anything else is treated as body HTML, so "<p>Hi</p>"
        // becomes a paragraph inside a page whose styles shrink images and the body to the screen
        // width.
        if (url!!.startsWith("http")) {
            webView.loadUrl(url!!)
        } else {
            webView.loadDataWithBaseURL(null,
                    "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" + "<style>img{max-width:100% !important;height:auto !important;}</style>" + "<style>body{max-width:100% !important;}</style></head><body>$url",
                    "text/html", "utf-8", null)
        }
    }

    // Stops loading, removes child views, then destroys the WebView to release it once the
    // activity's own teardown has run.
    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            webView.stopLoading()
            webView.removeAllViews()
            webView.destroy()
        }
    }
}
