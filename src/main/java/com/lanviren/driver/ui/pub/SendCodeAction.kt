/*
 * Checks the phone field, then asks for a verification code. An empty or badly formed number shows
 * a toast and stops. Otherwise it sends the captcha request with type 3 and starts the countdown
 * on the send button.
 */
package com.lanviren.driver.ui.pub

import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.getString
import com.lanviren.driver.R
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.utils.PhoneCheckUtil

class SendCodeAction(private val activity: BecomeDriverActivity) :
    () -> Unit {
    override fun invoke() {


        // This check comes before the format check, so an empty field gets its own message.
        if (activity.findViewById<EditText>(R.id.et_login_phone).getString().isEmpty()) {
            Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (!PhoneCheckUtil.phoneCheck(activity.findViewById<EditText>(R.id.et_login_phone).getString())) {
            Toast.makeText(activity, "手机号格式错误", Toast.LENGTH_SHORT).show()
            return
        }
        activity.callNet(
            Api.queryCaptcha,
            getMapByAny().also {
                it["phone"] = activity.findViewById<EditText>(R.id.et_login_phone).getString()
                it["type"] = 3
            },
            CodeSentCallback(activity)
        )
        // The countdown starts here, right after the request is issued, so it does not depend on
        // CodeSentCallback being called.
        activity.refreshTime(activity.findViewById<TextView>(R.id.et_login_code_send))

    }
}
