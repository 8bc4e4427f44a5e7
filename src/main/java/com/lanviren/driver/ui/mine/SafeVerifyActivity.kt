/*
 * Runs the phone check that comes before setting a login password. The screen shows the cached
 * phone number masked and lets the user request a captcha for it. The BaseLoginActivity countdown
 * hooks write their text to the send button. A non-empty code is checked on the server before
 * SettingLoginPwdActivity opens, and a 10001 event closes this screen.
 */
package com.lanviren.driver.ui.mine

import android.widget.EditText
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.content

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.utils.Cache.CacheKey
import com.belrerix.emanagercar.ui.base.Local.BaseLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SafeVerifyActivity : BaseLoginActivity() {
    /**
     * Both countdown hooks ignore tv_code and write directly to the send button view.
     */
    override fun tvInit(tv_code: TextView) {
        findViewById<TextView>(R.id.et_login_code_send).text = "获取验证码"

    }

    override fun tvIniting(tv_code: TextView, time: String) {
        findViewById<TextView>(R.id.et_login_code_send).text = time + "秒后重新获取"


    }

    override fun setContentView() {
        setContentView(R.layout.activity_safe_verify)

    }

    override fun initView() {
        setTitleText("安全验证")
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the masked number follows any change to the cached user info.
        showPhone()
    }

    fun showPhone() {
        val userInfo = CacheKey.userInfo
        var phone = userInfo.phone
        // Keeps the first three digits and everything from index 7 on, so "13812345678" becomes
        // "138****5678"; the phone must have at least 7 characters or substring throws.
        findViewById<TextView>(R.id.tv_phone).text = "设置密码需先验证您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7)
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.et_login_code_send).setOnClickListener {
            val pairs = getMapByAny()
            pairs.put("phone", CacheKey.userInfo.phone)
            pairs.put("type", 4)
            // refreshTime starts only in callNet's callback, so the countdown begins after the
            // captcha request returns and not on the tap itself.
            callNet(this, Api.queryCaptcha, pairs) {
                refreshTime(findViewById<TextView>(R.id.et_login_code_send))
            }
        }

        //下一步
        findViewById<TextView>(R.id.tv_next).clickDelay {
            if (findViewById<EditText>(R.id.et_login_pwd).content.isEmpty()) {
                toast("请输入验证码")
                return@clickDelay
            }
            val phone = CacheKey.userInfo.phone
            val pairs = getMapByAny()
            pairs.put("code", findViewById<EditText>(R.id.et_login_pwd).content)
            pairs.put("phone", phone)
            // The password screen opens only from this callback, so it is reached only after the
            // server has accepted the code for this phone.
            callNet(this, Api.checkCaptcha, pairs) {
                startActivity<SettingLoginPwdActivity>()

            }

        }

    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // event code 10001 closes this screen
        if (event?.code == 10001) {
            finish()
        }
    }
}
