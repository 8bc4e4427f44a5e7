// Replacement for cn.sinata.xldutils (utils): only the members this app calls.
package cn.sinata.xldutils.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.security.MessageDigest
import java.util.Locale

/**
 * Gives views, text fields and numbers small helpers that call straight into Android: a click
 * within 500 ms of the last accepted one is dropped, number formatting uses the US locale at one
 * or two decimals with null taken as 0, and the dialer is started with a new-task flag when the
 * context is not an activity.
 */
private const val CLICK_DELAY_MS = 500L

/** Click listener that ignores a second click within 500 ms. */
fun View.clickDelay(action: () -> Unit) {
    var last = -CLICK_DELAY_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= CLICK_DELAY_MS) {
            last = now
            action()
        }
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("goneView")
fun gone(view: View) = view.gone()

@JvmName("visibleView")
fun visible(view: View) = view.visible()

fun TextView.textColor(context: Context, colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

fun TextView.setColor(context: Context, colorRes: Int) = textColor(context, colorRes)

/** Sets [text] and colours the range [start, end). */
fun TextView.setColorBuild(context: Context, text: String, colorRes: Int, start: Int, end: Int) {
    val span = SpannableString(text)
    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(span)
}

fun TextView.setDrawableLeft(res: Int) = setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)

fun TextView.setDrawableTop(res: Int) = setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0)

fun TextView.setDrawableRight(res: Int) = setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0)

fun TextView.setDrawableNull() = setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

fun TextView.getContent(): String = text.toString()

fun EditText.getString(): String = text.toString()

val EditText.content: String
    get() = text.toString()

fun EditText.setTextChange(onChange: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = onChange(s.toString())
    })
}

// Number formatting; a null number counts as 0.
private fun format(v: Number?, digits: Int) = String.format(Locale.US, "%.${digits}f", (v ?: 0).toDouble())

fun Number?.doubleOne(): String = format(this, 1)

fun Number?.doubleTwo(): String = format(this, 2)

fun Number?.getFormatOne(): String = format(this, 1)

fun Number?.getFormatTwo(): String = format(this, 2)

@JvmName("doubleOneOf")
fun doubleOne(v: Number?): String = format(v, 1)

@JvmName("doubleTwoOf")
fun doubleTwo(v: Number?): String = format(v, 2)

@JvmName("getFormatOneOf")
fun getFormatOne(v: Number?): String = format(v, 1)

@JvmName("getFormatTwoOf")
fun getFormatTwo(v: Number?): String = format(v, 2)

/** Opens the dialer with [phone] filled in. */
fun Context.callPhone(phone: String?) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone ?: "")))
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

@JvmName("callPhoneOf")
fun callPhone(context: Context, phone: String?) = context.callPhone(phone)

fun sysErr(vararg msg: Any?) = System.err.println(msg.joinToString(" "))

object Base64 {
    @JvmStatic
    fun encode(input: ByteArray, flags: Int): ByteArray = android.util.Base64.encode(input, flags)

    @JvmStatic
    fun decode(input: ByteArray, flags: Int): ByteArray = android.util.Base64.decode(input, flags)
}

object DensityUtil {
    @JvmStatic
    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}

object Md5 {
    /** Lower-case hex MD5 of the UTF-8 bytes of [s]. */
    @JvmStatic
    fun getMd5Value(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}

class Toast private constructor(private val context: Context) {
    fun show(msg: String) = android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()

    companion object {
        @JvmStatic
        fun create(context: Context) = Toast(context)
    }
}

object Utils {
    @JvmStatic
    fun systemErr(s: String) = System.err.println(s)

    /** The versionName of the installed app. */
    @JvmStatic
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun callPhone(context: Context, phone: String?) = context.callPhone(phone)
}
