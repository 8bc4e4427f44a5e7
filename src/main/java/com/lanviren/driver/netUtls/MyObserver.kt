package com.lanviren.driver.netUtls

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.google.gson.JsonParser
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.MyBaseFragment
import com.lanviren.driver.ui.pub.LoginActivity
import com.lanviren.driver.utils.Cache.CacheKey
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The server's code for a missing or expired login. */
const val CODE_LOGGED_OUT = 600
/**
 * Shown for any transport failure, paired with code -1 and an empty body.
 */
internal const val NET_FAILED = "网络连接失败，请稍后重试"

/** Code 200 goes to success with the whole body, other codes to error with msg if it is text. */
internal fun readEnvelope(body: String, success: (String) -> Unit, error: (Int, String?, String) -> Unit) {
    // A body that is not a JSON object throws here instead of reaching error.
    val json = JsonParser.parseString(body).asJsonObject
    // A missing code counts as -1, so the reply goes to error.
    val code = json["code"]?.asInt ?: -1
    if (code == 200) success(body)
    else error(code, json["msg"]?.takeIf { it.isJsonPrimitive }?.asString, body)
}

/**
 * Reads the reply envelope {code, msg, data}: code 200 goes to success with the whole body, any
 * other code to onError, whose base closes the loading dialog, shows msg, and on a lost login
 * returns to the login screen. The owner is the activity, fragment or context that asked.
 */
abstract class MyObserver(private val owner: Any) : Observer<String> {
    abstract fun success(responseString: String)

    open fun onError(code: Int, msg: String, responseString: String) {
        when (owner) {
            is MyBaseActivity -> owner.dismissDialog()
            is MyBaseFragment -> owner.dismissDialog()
        }
        // A fragment lends its context; with no context the toast and login redirect are skipped,
        // though the dialog is already closed.
        val context = (owner as? Context) ?: (owner as? MyBaseFragment)?.context ?: return
        if (msg.isNotEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        if (code == CODE_LOGGED_OUT) {
            // The token is cleared first, so every later request sends an empty token header.
            CacheKey.putKeyStr("token", "")
            // NEW_TASK lets a non-activity context start it; CLEAR_TASK drops the screens behind
            // login.
            context.startActivity(Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }

    /**
     * A non-text or missing msg becomes empty, which shows no toast.
     */
    override fun onNext(t: String) = readEnvelope(t, ::success) { code, msg, body -> onError(code, msg ?: "", body) }

    override fun onError(e: Throwable) = onError(-1, NET_FAILED, "")

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}
}
