/*
 * Shows the driver's cached phone number in masked form and lets them switch to a new number
 * through a dialog. The dialog's send button requests a code for the typed number and starts a
 * countdown on itself. Confirm then checks the code, updates the number on the server, updates the
 * cached user info and opens the login screen. A single countdown subscription is shared between
 * the helper that starts it and the one that stops it.
 */
package com.lanviren.driver.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.pub.LoginActivity
import com.lanviren.driver.utils.Cache.CacheKey
import com.lanviren.driver.utils.Cache.CacheUtil
import com.lanviren.driver.utils.PhoneCheckUtil
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_change_one.*

import org.jetbrains.anko.startActivity

class ChangePhoneOneActivity : MyBaseActivity() {
    /**
     * Holds the one running countdown, so starting a new one or closing the dialog can dispose it.
     */
    private var timeDisposable: Disposable?=null
    /**
     * Countdown length in seconds; both the number of ticks taken and the seconds shown are
     * derived from it.
     */
    var maxTime=60
    override fun setContentView() {
        setContentView(R.layout.activity_change_one)
    }

    override fun initView() {
        setTitleText("修改手机号")
        showPhone()

    }

    fun showPhone() {
        var phone=CacheKey.userInfo.phone
        // Keeps the first three characters and everything from index 7 on, so 12345678901 is shown
        // as 123****8901; the cached number must have at least 7 characters.
        tv_phone.text="您当前的手机号为"+phone.substring(0,3)+"****"+phone.substring(7)
    }

    override fun setOnclick() {
        tv_change_phone.setOnClickListener {
            var dialog = DialogUtil.getDialog(this@ChangePhoneOneActivity, R.layout.dialog_change_phone, R.style.dialogFullScreen_not_float)
            val dialogView = DialogUtil.getView(dialog)
            val phone = dialogView.findViewById<EditText>(R.id.et_login_phone)
            phone.hint="请输入未注册手机号"
            val code = dialogView.findViewById<TextView>(R.id.et_login_code_send)

            // This only checks that the field is not empty; the number's format is checked later,
            // on confirm.
            code.clickDelay {
                if (dialogView.findViewById<EditText>(R.id.et_login_phone).getContent().isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }

                var map=getMapByAny()
                map.put("phone",dialogView.findViewById<EditText>(R.id.et_login_phone).getContent().trim())
                map.put("type",1)
                callNet(Api.queryCaptcha,map){
                    Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
                }
                // The countdown starts right after the request is sent, without waiting for the
                // reply, so it also runs if sending fails.
                refreshTime(dialogView.findViewById<TextView>(R.id.et_login_code_send))
            }
            val rl = dialogView.findViewById<RelativeLayout>(R.id.rl_container)
            rl.clickDelay {
            }
            // The countdown is stopped before the dismiss so it no longer updates the dialog's
            // button.
            dialogView.findViewById<View>(R.id.view_hint_close_car).setOnClickListener { closeTime();dialog.dismiss() }
            dialogView.findViewById<View>(R.id.tv_sure_car_num).clickDelay {
                if (dialogView.findViewById<EditText>(R.id.et_login_code).getContent().isEmpty()) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                if (dialogView.findViewById<EditText>(R.id.et_login_phone).getContent().isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                if (!PhoneCheckUtil.phoneCheck(dialogView.findViewById<EditText>(R.id.et_login_phone).getContent())) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                // This one map serves both the code check and the update below, so both calls get
                // the same code and phone.
                var map=getMapByAny()
                map.put("code",dialogView.findViewById<EditText>(R.id.et_login_code).getContent())
                map.put("phone",dialogView.findViewById<EditText>(R.id.et_login_phone).getContent())
                callNet(Api.checkCaptcha,map){
                    // The update is made only from inside the success callback of the code check,
                    // so it runs only after the code has passed.
                    callNet(Api.updatePhone,map) {
                        // The countdown stops only once the phone is changed, so a failed check
                        // leaves the send-code button counting down as before.
                        closeTime()
                        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                        // The cached user info is saved with the new number before the cache is
                        // cleared and the login screen is opened.
                        var caheInfo=CacheKey.userInfo
                        caheInfo.phone=dialogView.findViewById<EditText>(R.id.et_login_phone).getContent()
                        CacheKey.saveUserInfo(caheInfo)
                        showPhone()
                        dialog.dismiss()
                        CacheUtil.get().clear()
                        startActivity<LoginActivity>()
                    }
                }

            }
        }
    }
    /**
     * Does nothing if no countdown was started or it has already ended, so it can be called at any
     * time.
     */
    fun closeTime(){
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed()) {
                timeDisposable!!.dispose()
            }
        }
    }

    fun refreshTime(textView:TextView){
        // Any earlier countdown is disposed first, so a second tap does not start two timers
        // writing to the same button.
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed()) {
                timeDisposable!!.dispose()
            }
        }
        // Ticks every second on the computation scheduler, is handled on the main thread and is
        // disposed when the activity is destroyed.
        timeDisposable = Observable.interval(1,TimeUnit.SECONDS)
                .take(maxTime.toLong())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe {
                    // With maxTime 60 the ticks run from 0 to 59, so the label counts from 59s
                    // down to 1s; the last tick, 59, enables the button again and restores its
                    // label.
                    if(it==null||it!=(maxTime-1).toLong()) {
                        textView.isEnabled=false
                        textView.setText("${(maxTime-1)-it}s后重新获取")
                    }else{
                        textView.isEnabled=true
                        textView.setText("获取验证码")
                    }

                }
    }
}
