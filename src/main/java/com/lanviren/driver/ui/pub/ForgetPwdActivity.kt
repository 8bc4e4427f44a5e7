/*
 * Runs a password-reset screen that sends an SMS code, checks it, and then sets a new password.
 * Once started, the first location fix with an area code triggers one service-phone lookup, and
 * the number is shown in the hint text. The send-code button checks the phone number, requests a
 * code, and starts the countdown from the base class. The confirm button checks every field in
 * turn, then checks the code with the server, and only on success sends the reset.
 */
package com.lanviren.driver.ui.pub

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getString

import com.amap.api.location.AMapLocationListener
import com.lanviren.driver.R
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.bean.QueryPhoneBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.utils.PhoneCheckUtil
import com.belrerix.emanagercar.ui.base.Local.BaseLoginActivity

class ForgetPwdActivity:BaseLoginActivity() {
    /**
     * Both countdown hooks write to et_login_code_send by id and ignore the tv_code argument;
     * tvInit restores the idle label.
     */
    override fun tvInit(tv_code: TextView) {
        findViewById<TextView>(R.id.et_login_code_send).setText("获取验证码")
    }
    /**
     * time is put into the label as given, so a time of "42" reads as a 42-second wait before
     * another request.
     */
    override fun tvIniting(tv_code: TextView,time:String){
        findViewById<TextView>(R.id.et_login_code_send).setText("${time}秒后重新获取")

    }
    override fun setContentView() {
        setContentView(R.layout.activity_forget_pwd)
    }

    override fun initView() {
        setTitleText("忘记密码")
        // Location updates can arrive repeatedly; only the first fix with an area code triggers the
        // service phone lookup.
        AMapKit.initLocation(this, AMapLocationListener {
            if (!first&&it!=null&&!it.adCode.isNullOrEmpty()){
                getPhone(it.adCode)
            }
        })
    }

    // Set once the service phone has been requested, so later location updates skip the query
    var first:Boolean =false
    /**
     * first is set before the request goes out, not in the success callback, so later location
     * fixes skip the query whatever its outcome.
     */
    private fun getPhone(adcode:String){
        first =true
        val map = getMapByAny()
        map["code"] = adcode
        callNet(Api.queryPhone,map){
            // The response is parsed with gson into QueryPhoneBean, and bean.data.phone is put
            // into the contact hint.
            val bean = gson.fromJson(it,QueryPhoneBean::class.java)
            findViewById<TextView>(R.id.tv_hint_phone).setText("若手机不能使用，请联系客服：${bean.data.phone}")
        }


    }

    override fun setOnclick() {
        // The phone must be non-empty and pass PhoneCheckUtil.phoneCheck before a code is
        // requested; the first check that fails shows a toast and ends the click.
        findViewById<TextView>(R.id.et_login_code_send).clickDelay {
            if (findViewById<EditText>(R.id.et_login_phone).getString().isEmpty()) {
                Toast.makeText(this@ForgetPwdActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (!PhoneCheckUtil.phoneCheck(findViewById<EditText>(R.id.et_login_phone).getString())) {
                Toast.makeText(this@ForgetPwdActivity, "手机号格式错误", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val map = getMapByAny()
            map["phone"] = findViewById<EditText>(R.id.et_login_phone).getString()
            map["type"] = 4
            callNet(Api.queryCaptcha,map){
                Toast.makeText(this@ForgetPwdActivity, "发送成功", Toast.LENGTH_SHORT).show()
                // The countdown starts only in the success callback, so a failed request leaves
                // the button ready to use again.
                refreshTime(findViewById<TextView>(R.id.et_login_code_send))
            }

        }

        findViewById<ImageView>(R.id.iv_eye).clickDelay {
            // The eye icon and the password field are both passed to showEye from the base class.
            showEye(findViewById<ImageView>(R.id.iv_eye),findViewById<EditText>(R.id.et_login_pwd))
        }

        // Checks run in this order: phone present, phone format, password present, length of at
        // least 8, code present, then password rules. A 7-character password is rejected by length
        // before the code or password rules are checked.
        findViewById<TextView>(R.id.tv_sure).clickDelay {
            if (findViewById<EditText>(R.id.et_login_phone).getString().isEmpty()) {
                Toast.makeText(this@ForgetPwdActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (!PhoneCheckUtil.phoneCheck(findViewById<EditText>(R.id.et_login_phone).getString())) {
                Toast.makeText(this@ForgetPwdActivity, "手机号格式错误", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (findViewById<EditText>(R.id.et_login_pwd).getString().isEmpty()) {
                Toast.makeText(this@ForgetPwdActivity, "请输入密码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (findViewById<EditText>(R.id.et_login_pwd).getString().length < 8) {
                Toast.makeText(this@ForgetPwdActivity, "密码不能小于8位", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (findViewById<EditText>(R.id.et_login_code).getString().isEmpty()) {
                Toast.makeText(this@ForgetPwdActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (!PhoneCheckUtil.isCheckPwd(findViewById<EditText>(R.id.et_login_pwd).getString())) {
                Toast.makeText(this@ForgetPwdActivity, "密码必须包含数字,大小写字母,特殊字符", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val map = getMapByAny()
            map["code"] = findViewById<EditText>(R.id.et_login_code).getString()
            map["phone"] = findViewById<EditText>(R.id.et_login_phone).getString()
            callNet(Api.checkCaptcha,map){
                // The same map is reused, so the reset request carries code and phone from the
                // check step plus the new password.
                map["password"] = findViewById<EditText>(R.id.et_login_pwd).getString()
                callNet(Api.resetPassword,map){
                    Toast.makeText(this@ForgetPwdActivity, "修改成功", Toast.LENGTH_SHORT).show()
                    // After a successful reset, onBackPressed leaves the screen.
                    onBackPressed()
                }

            }
        }
    }
}
