// Replacement for the lljjcoder city picker (ToastUtils): only the members this app calls.
package com.lljjcoder.style.citylist.Toast

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun showShortToast(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
