/*
 * Wraps HttpManager.instance.post in helpers for screens and other callers. Each variant may show
 * a loading dialog first. For paths starting with "api" it writes appid from CacheKey into the
 * caller's map, then a sign from DES.getSign, which already sees appid. A MyObserver then routes
 * the response to the given callbacks. Alongside are cache readers, Base64 helpers, view
 * inflation, a main-thread delay and CountDownTimer factories that report whole seconds.
 */
@file:JvmName("NetKitKt")

package com.lanviren.driver.netUtls

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View

import cn.sinata.xldutils.utils.Base64

import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.MyBaseFragment
import com.lanviren.driver.utils.Cache.CacheKey
import com.lanviren.driver.utils.DES

/**
 * Posts to the main looper, so clickAction runs on the main thread after time milliseconds, from
 * whichever thread calls this.
 */
fun delayTo(time: Long, clickAction: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(Runnable {
        clickAction.invoke()
    }, time)
}

/**
 * Shorthand that always shows the loading dialog.
 */
fun MyBaseActivity.callNet(api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit) =
    callNet(true, api, map, clickAction)


/**
 * mApi para 添加方法
 * @receiver MyBaseActivity
 * @param api String
 * @param map HashMap<String, Any>
 */
fun MyBaseActivity.callNet(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any>,
    clickAction: (String) -> Unit
) {
    // The dialog is dismissed only in success; this observer overrides no error method, so the
    // error path is left to MyObserver.
    if (showDialog) showDialog()
    // appid must be put in before getSign runs, because getSign reads the same map. The caller's
    // map is changed in place: "api/x" with {a=1} becomes {a=1, appid=…, sign=…}. If that map is
    // posted again, getSign sees the old sign entry.
    if (api.startsWith("api")) {
        map["appid"] = getAppId()
        map["sign"] = DES.getSign(map)
    }
    HttpManager.instance.post(
        api,
        map,
        object : MyObserver(this@callNet) {
            override fun success(responseString: String) {
                if (showDialog) dismissDialog()
                clickAction(responseString)
            }
        }
    )
}


/**
 * The fragment form always shows the dialog and takes only a success callback.
 */
fun MyBaseFragment.callNet(api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit) {
    showDialog()
    if (api.startsWith("api")) {
        map["appid"] = getAppId()
        map["sign"] = DES.getSign(map)
    }
    HttpManager.instance.post(
        api,
        map,
        object : MyObserver(this@callNet) {
            override fun success(responseString: String) {
                dismissDialog()
                clickAction(responseString)
            }
        }
    )
}

fun getAppId(): String {
    val appid = CacheKey.getKeyStr("appid")
    return appid.ifEmpty {
        ""
    }
}

/**
 * A null or empty cached "userId" maps to "-1", so the result is -1. Otherwise the value is read
 * again and parsed: "42" gives 42, and a non-numeric value throws NumberFormatException.
 */
fun getUserId(): Int {
    return CacheKey.getKeyStr("userId").isNullOrEmpty().let { if (it) "-1" else CacheKey.getKeyStr("userId") }
        .toInt()
}

fun getToken() = CacheKey.getKeyStr("token")


/**
 * Encodes the UTF-8 bytes of s with flag 0 and trims any surrounding whitespace from the result.
 */
fun getBase64Str(s: String): String {
    val encode = Base64.encode(s.toByteArray(charset("UTF-8")), 0)
    return String(encode).trim()
}

fun getBase64StrD(s: String): String {
    val encode = Base64.decode(s.toByteArray(charset("UTF-8")), 0)
    return String(encode).trim()
}

/**
 * On error, MyObserver's own handling runs first, then clickActionError gets msg. This path does
 * not dismiss the dialog itself.
 */
fun MyBaseActivity.callNet(
    api: String,
    map: HashMap<String, Any>,
    clickAction: (String) -> Unit,
    clickActionError: (String) -> Unit
) {
    showDialog()
    if (api.startsWith("api")) {
        map["appid"] = getAppId()
        map["sign"] = DES.getSign(map)
    }
    HttpManager.instance.post(api, map, object : MyObserver(this@callNet) {
        override fun success(responseString: String) {
            dismissDialog()
            clickAction(responseString)
        }

        override fun onError(code: Int, msg: String, responseString: String) {
            super.onError(code, msg, responseString)
            clickActionError(msg)
        }
    })
}

/**
 * Unlike callNet, onError skips super, dismisses the dialog here and passes the raw responseString
 * rather than msg.
 */
fun MyBaseActivity.callNetDriver(
    api: String,
    map: HashMap<String, Any>,
    clickAction: (String) -> Unit,
    clickActionError: (String) -> Unit
) {
    showDialog()
    if (api.startsWith("api")) {
        map["appid"] = getAppId()
        map["sign"] = DES.getSign(map)
    }
    HttpManager.instance.post(api, map, object : MyObserver(this@callNetDriver) {
        override fun success(responseString: String) {
            dismissDialog()
            clickAction(responseString)
        }

        override fun onError(code: Int, msg: String, responseString: String) {
            dismissDialog()
            clickActionError(responseString)
        }
    })
}


fun MyBaseFragment.callNet(
    api: String,
    map: HashMap<String, Any>,
    clickAction: (String) -> Unit,
    clickActionError: (String) -> Unit
) {
    showDialog()
    if (api.startsWith("api")) {
        map["appid"] = getAppId()
        map["sign"] = DES.getSign(map)
    }
    HttpManager.instance.post(api, map, object : MyObserver(this@callNet) {
        override fun success(responseString: String) {
            dismissDialog()
            clickAction(responseString)
        }

        override fun onError(code: Int, msg: String, responseString: String) {
            super.onError(code, msg, responseString)
            clickActionError(msg)
        }
    })
}

/**
 * Shows no dialog and has no error callback, so a failure reaches only MyObserver.
 */
fun Context.callNet(api: String, map: HashMap<String, Any>, clickAction: (String) -> Unit) {
    if (api.startsWith("api")) {
        map["appid"] = getAppId()
        map["sign"] = DES.getSign(map)
    }
    HttpManager.instance.post(api, map, object : MyObserver(this@callNet) {
        override fun success(responseString: String) {
            clickAction.invoke(responseString)
        }
    })
}

/**
 * Returns a new empty map on each call, so callers never share the map that the "api" branch fills
 * in.
 */
fun getMapByAny(): HashMap<String, Any> {
    return hashMapOf()
}


fun createView(layout: Int, context: Context): View =
    LayoutInflater.from(context).inflate(layout, null)


/**
 * Counts down 60 s, firing about once a second with the whole seconds left, rounded down: 59500 ms
 * left gives 59. onFinish sends 0. The timer is already started; keep the return value to cancel
 * it.
 */
fun timeOver(click: (Int) -> Unit): CountDownTimer {
    val timer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            click(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            click((millisUntilFinished / 1000).toInt())
        }
    }
    timer.start()
    return timer
}

fun timeOver(timeDown: Long, click: (Int) -> Unit): CountDownTimer {
    // The lazy value is built at the first start() call below, so it acts the same as creating the
    // timer directly.
    val timer by lazy {
        object : CountDownTimer(timeDown, 1000) {
            override fun onFinish() {
                click(0)
            }

            override fun onTick(millisUntilFinished: Long) {
                click((millisUntilFinished / 1000).toInt())
            }
        }
    }
    timer.start()
    return timer
}

fun timeStart(click: (Int) -> Unit): CountDownTimer {
    val timer by lazy {
        object : CountDownTimer(100 * 1000, 1000) {
            override fun onFinish() {
                click(0)
            }

            override fun onTick(millisUntilFinished: Long) {
                // seconds elapsed since the timer started
                val i = (100 * 1000 - millisUntilFinished.toInt()) / 1000
                click(i)
            }
        }
    }
    timer.start()
    return timer
}

/**
 * Each read of this property calls getMapByAny and so yields a new map.
 */
@get:JvmName("mapByAny")
val mapByAny: HashMap<String, Any>
    get() = getMapByAny()

/**
 * Lets callers write 30_000L timeOver { … } to start a 30 s countdown.
 */
@JvmName("timeOverFrom")
infix fun Long.timeOver(click: (Int) -> Unit): CountDownTimer = timeOver(this, click)

/**
 * The context-first form: context is the screen (activity or fragment) or any Context asking; a
 * screen shows its loading dialog while the request runs. callFail gets msg after the base
 * handling.
 */
fun callNet(context: Any, url: String, params: HashMap<String, Any>, callSuccess: (String) -> Unit) =
    post(context, true, url, params, callSuccess, {})

/**
 * Shows the dialog and passes msg to callFail after MyObserver's error handling.
 */
fun callNet(
    context: Any,
    url: String,
    params: HashMap<String, Any>,
    callSuccess: (String) -> Unit,
    callFail: (String) -> Unit
) = post(context, true, url, params, callSuccess, callFail)

/**
 * Lets callers skip the dialog; failures get an empty callback.
 */
fun callNet(context: Any, showDialog: Boolean, url: String, params: HashMap<String, Any>, callSuccess: (String) -> Unit) =
    post(context, showDialog, url, params, callSuccess, {})

/**
 * On the JVM the extension callNetDriver compiles to the same static signature (MyBaseActivity
 * first), so this needs its own JvmName.
 */
@JvmName("callNetDriverOf")
fun callNetDriver(
    context: MyBaseActivity,
    api: String,
    map: HashMap<String, Any>,
    clickAction: (String) -> Unit,
    clickActionError: (String) -> Unit
) = context.callNetDriver(api, map, clickAction, clickActionError)

private fun post(
    context: Any,
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any>,
    callSuccess: (String) -> Unit,
    callFail: (String) -> Unit
) {
    // Only activities and fragments have a dialog to toggle; any other context falls through the
    // when and nothing happens.
    val dialog: (Boolean) -> Unit = { show ->
        when (context) {
            is MyBaseActivity -> if (show) context.showDialog() else context.dismissDialog()
            is MyBaseFragment -> if (show) context.showDialog() else context.dismissDialog()
        }
    }
    if (showDialog) dialog(true)
    if (api.startsWith("api")) {
        map["appid"] = getAppId()
        map["sign"] = DES.getSign(map)
    }
    HttpManager.instance.post(api, map, object : MyObserver(context) {
        override fun success(responseString: String) {
            // Dismissed only on success; on error the dialog is left to MyObserver, which gets the
            // same context.
            if (showDialog) dialog(false)
            callSuccess(responseString)
        }

        // super runs first so the base handling happens before callFail receives msg.
        override fun onError(code: Int, msg: String, responseString: String) {
            super.onError(code, msg, responseString)
            callFail(msg)
        }
    })
}
