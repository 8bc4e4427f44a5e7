/*
 * Shows a short success toast when the code request answers; the response text is ignored.
 */
package com.lanviren.driver.ui.pub

import android.widget.Toast

class CodeSentCallback(private val activity: BecomeDriverActivity) :
    (String) -> Unit {
    override fun invoke(s: String) {
        Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show()
     }
}
