/*
 * Login screen for driver accounts. It checks the phone and password fields locally, posts them to
 * the login endpoint through callNet, and on success caches the returned credentials before
 * opening MainActivity. Separate links open the driver sign-up and password-reset screens.
 * Pressing back twice within two seconds calls closeAll from the base class.
 */
package com.lanviren.driver.ui.pub

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import cn.sinata.xldutils.utils.getString
import cn.sinata.xldutils.utils.gone
import com.lanviren.driver.R
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.bean.AgreeBean
import com.lanviren.driver.bean.LoginBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.main.MainActivity
import com.lanviren.driver.utils.Cache.CacheKey
import com.lanviren.driver.utils.PhoneCheckUtil
import com.belrerix.emanagercar.ui.base.Local.BaseLoginActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 登录页
 * */
class LoginActivity : BaseLoginActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_login)
    }

    override fun initView() {
        setTitleText("登录")
        tv_Left.gone()


    }


    override fun setOnclick() {
        tv_driver.setOnClickListener {
            startActivity<BecomeDriverActivity>()
        }

        tv_forget_pwd.setOnClickListener {
            startActivity<ForgetPwdActivity>()
        }

        iv_eye.setOnClickListener {
            callHtml {

            }
            showEye(iv_eye, et_login_pwd)
        }
        // The checks run in order and stop at the first failure, so only one toast shows: empty
        // phone, phone rejected by PhoneCheckUtil, empty password, then a password under six
        // characters. For example, a valid phone with password "abc12" passes the first three
        // checks and fails only the length check.
        tv_login.setOnClickListener {
            if (et_login_phone.getString().isEmpty()) {
                toast("请输入手机号")
                return@setOnClickListener
            }
            if (!PhoneCheckUtil.phoneCheck(et_login_phone.getString())) {
                toast("手机号格式错误")
                return@setOnClickListener
            }
            if (et_login_pwd.getString().isEmpty()) {
                toast("请输入密码")
                return@setOnClickListener
            }
            if (et_login_pwd.getString().length < 6) {
                toast("密码不能小于6位")
                return@setOnClickListener
            }
            // Only password and phone are added to the map from getMapByAny; the block below runs
            // with the response string that callNet hands back.
            val map = getMapByAny()
            map["password"] = et_login_pwd.getString()
            map["phone"] = et_login_phone.getString()
            callNet(Api.loginPhone, map) {
                // The reply is parsed into LoginBean, and the appid, token, user id, server id and
                // terminal id are all saved as strings. The terminal id goes under the key
                // "terminalName", so code that reads it must use that key.
                val bean = gson.fromJson<LoginBean>(it, LoginBean::class.java)
                CacheKey.putKeyStr("appid", bean.data.appid)
                CacheKey.putKeyStr("token", bean.data.token)
                CacheKey.putKeyStr("userId", bean.data.id.toString())
                CacheKey.putKeyStr("serverId", bean.data.serverId.toString())
                CacheKey.putKeyStr("terminalName", bean.data.terminalId.toString())

                toast("登录成功")
                // setAlisa runs only after the ids are cached, and MainActivity opens after it.
                MyApplication.getInstance()!!.setAlisa()
                startActivity<MainActivity>()
            }

        }
    }


    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
     * press.
     */
    private var mBackAppTime: Long = 0

    override fun onBackPressed() {
        // A press more than 2000 ms after the last hint shows the hint again and restarts the
        // window. For example, presses at 10000 and 11500 close everything, while presses at 10000
        // and 12500 only show the hint twice.
        if (System.currentTimeMillis() - mBackAppTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            mBackAppTime = System.currentTimeMillis()
        } else {
            closeAll()
        }
    }

    /**
     * These base-class hooks for a code TextView are left empty on this screen.
     */
    override fun tvInit(tv_code: TextView) {}
    override fun tvIniting(tv_code: TextView, time: String) {}


    private fun toSetting() {
        //判断是否支持通知栏开关跳转
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)

        } else {

            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)

        }
    }

    private fun isNotificationEnable(): Boolean {
        val manager = NotificationManagerCompat.from(this)
        return manager.areNotificationsEnabled()
    }


    /**
     * Asks the queryByType endpoint for type 9 and passes the content string of the parsed
     * AgreeBean to click, which runs only when callNet delivers a response.
     */
    fun callHtml(click: (String) -> Unit) {
        val map = getMapByAny()
        map["type"] = 9
        callNet(Api.queryByType, map) {
            click(gson.fromJson<AgreeBean>(it, AgreeBean::class.java).data.content)
        }
    }

}
