/*
 * Lets the user set a new login password and sends it to the server. The confirm button checks the
 * entered text three times, in order: it must not be empty, it must be at least 8 characters, and
 * it must pass PhoneCheckUtil.isCheckPwd. The first failed check shows a toast and stops. When all
 * checks pass, callNet sends the password to Api.updatePassword. Its callback broadcasts
 * BaseEvent(10001) over EventBus and then closes the screen.
 */
package com.lanviren.driver.ui.mine

import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.getString
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.utils.PhoneCheckUtil
import com.belrerix.emanagercar.ui.base.Local.BaseLoginActivity
import kotlinx.android.synthetic.main.activity_setting_login_pwd.*
import org.greenrobot.eventbus.EventBus

/**
 * 设置登录密码
 */
class SettingLoginPwdActivity : BaseLoginActivity() {
    override fun setContentView() {
     setContentView(R.layout.activity_setting_login_pwd)
    }

    override fun initView() {
        setTitleText("设置登录密码")
    }

    override fun setOnclick() {
        iv_eye.setOnClickListener {
            showEye(iv_eye, et_login_pwd)
        }

        tv_sure.clickDelay {
            if (et_login_pwd.getContent().isEmpty()) {
                Toast.makeText(this@SettingLoginPwdActivity, "请输入密码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }

            // For example, a 7-character entry such as "Abc1234" stops here before the
            // character-class check ever runs.
            if (et_login_pwd.getContent().length < 8) {
                Toast.makeText(this@SettingLoginPwdActivity, "密码不能小于8位", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }

            if (!PhoneCheckUtil.isCheckPwd(et_login_pwd.getString())){
                Toast.makeText(this@SettingLoginPwdActivity, "密码必须包含数字,大小写字母,特殊字符", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            var params = getMapByAny().apply {
                this["password"]=et_login_pwd.getContent()
            }

            callNet(this,Api.updatePassword,params){
                Toast.makeText(this@SettingLoginPwdActivity, "修改成功", Toast.LENGTH_SHORT).show()

                // The event goes out before onBackPressed, so any BaseEvent subscriber that
                // matches on code 10001 learns of the change.
                EventBus.getDefault().post(BaseEvent(10001))
                onBackPressed()
            }
        }

    }

    /**
     * These BaseLoginActivity hooks for the code TextView do nothing on this screen.
     */
    override fun tvInit(tv_code: TextView) {
    }

    override fun tvIniting(tv_code: TextView, time: String) {
    }
}
