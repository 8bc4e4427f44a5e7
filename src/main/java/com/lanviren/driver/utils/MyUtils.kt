/*
 * One shared instance with small helpers: opening the dialer, hiding the soft keyboard and showing
 * a message dialog.
 */
package com.lanviren.driver.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager

class MyUtils private constructor() {
    companion object {
        private val instance = MyUtils()

        @JvmStatic
        fun getInstans() = instance
    }

    /** Opens the dialer with the number filled in. */
    fun CallPhone(ctx: Context, phone: String?) {
        // ACTION_DIAL only fills in the number and needs no call permission; a null phone opens
        // the dialer empty.
        ctx.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone ?: ""))))
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showBanderDialog(ctx: Context, text: String) {
        // The 确定 button has no listener, so it only closes the dialog.
        AlertDialog.Builder(ctx).setMessage(text).setPositiveButton("确定", null).show()
    }
}
