/*
 * A dialog that shows two HTML texts from its arguments, stored under "privacy" and "user", in a
 * WebView and lets a radio group switch between them. onCreate sets a frameless style and
 * onCreateView inflates the layout. onActivityCreated then sizes the window, and onViewCreated
 * sets up the WebView and buttons. The confirm button stores "1" under "isAgreen" through CacheKey
 * and closes the dialog, while cancel only closes it. Every dismissal then calls the optional
 * callback given to setDismissCallback.
 */
package com.lanviren.driver.utils.view

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment

import com.lanviren.driver.R
import com.lanviren.driver.utils.Cache.CacheKey

import kotlinx.android.synthetic.main.dialog_user_rule.*

class UserRuleDialog : DialogFragment() {
    // Read on first use, which happens in onViewCreated. arguments!! throws if the fragment has no
    // arguments bundle, and a missing key gives null, which Kotlin string concatenation turns into
    // the text "null".
    private val privacy: String? by lazy {
        arguments!!.getString("privacy")
    }
    private val user: String? by lazy {
        arguments!!.getString("user")
    }

    // Kept only in this instance, so a fragment rebuilt by the system starts with no callback
    // until setDismissCallback is called again.
    private  var dismissCallbak:OnDismiss ?=null

    interface OnDismiss{
        fun  onDismiss()
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_user_rule, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame and title, so the dialog takes its look
        // from FadeDialog and the layout alone.
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        // The width is 88% of the screen, truncated by toInt: a 1080 px screen gives 950 (from
        // 950.4). The height follows the content.
        dialog?.window?.setLayout((screenWidth() * (0.88)).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.CENTER)
        // Only outside taps are blocked; the back key can still close the dialog, and that close
        // also reaches onDismiss.
        dialog?.setCanceledOnTouchOutside(false)
    }


    fun screenWidth(): Int {
        val dm: DisplayMetrics = requireActivity().resources.displayMetrics
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        return  dm.widthPixels;
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Some settings are assigned twice, and the last value wins: useWideViewPort ends up true
        // and cacheMode stays LOAD_CACHE_ELSE_NETWORK.
        val webSettings = sc_content.settings
        webSettings.javaScriptEnabled = true // 设置支持javascript脚本
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //优先使用缓存
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.builtInZoomControls = true // 设置内置的缩放控件。
        webSettings.useWideViewPort = false
        webSettings.setSupportZoom(false) //不支持缩放
        webSettings.supportMultipleWindows()
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.allowFileAccess = true //设置可以访问文件　　
        webSettings.setNeedInitialFocus(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        sc_content.isScrollContainer = false
        sc_content.isScrollbarFadingEnabled = false
        sc_content.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        sc_content.webChromeClient = object : WebChromeClient() {
        }
        // The privacy text loads first, after a head whose viewport and CSS rules keep images and
        // the body within the screen width. The base URL is null.
        sc_content.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>" + privacy, "text/html", "utf-8", null);


        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        rg_title.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // rb_privacy shows the privacy text, and any other checked id shows the user text,
                // with the same HTML head.
                when (checkedId) {
                    R.id.rb_privacy -> {
                        sc_content.loadDataWithBaseURL(
                            null,
                            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>" + privacy,
                            "text/html",
                            "utf-8",
                            null
                        )
                    }
                    else -> {
                        sc_content.loadDataWithBaseURL(
                            null,
                            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>" + user,
                            "text/html",
                            "utf-8",
                            null
                        )

                    }
                }
            }

        })

        tv_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only this button records consent; cancel and the back key close the dialog
                // without writing the flag.
                CacheKey.putKeyStr("isAgreen", "1"); //用户同意
                dismiss()
            }
        })
    }

    // super runs first, so the dialog has been dismissed by the time the callback fires.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallbak?.onDismiss()
    }

    // Replaces any earlier callback; only one listener is held.
    fun  setDismissCallback(callback: OnDismiss) {
        dismissCallbak=callback
    }

}
