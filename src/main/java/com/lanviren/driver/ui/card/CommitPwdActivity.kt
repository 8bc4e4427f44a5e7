/*
 * Asks for the login password and sends it to the password verification endpoint. Its callback
 * opens the second password step and finishes this screen.
 */
package com.lanviren.driver.ui.card

import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import kotlinx.android.synthetic.main.activity_commit_pwd.*
import org.jetbrains.anko.startActivity

class CommitPwdActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_commit_pwd)
    }

    override fun initView() {
        setTitleText("提现密码")
        // The button handler is wired here rather than in setOnclick, which stays empty.
        tv_next.clickDelay {
            // Input is trimmed first, so a password of only spaces counts as empty: it shows a
            // toast and sends no request.
            if (et_pwd_login.getContent().trim().isEmpty()) {
                Toast.makeText(this, "请输入登陆密码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val map = getMapByAny()
            map["password"] = et_pwd_login.getContent().trim()
            callNet(Api.verificationPassword, map) {
                startActivity<CommitPwdTwoActivity>()
                // Finishing removes this screen from the back stack, so going back from the next
                // step skips it.
                finish()
            }
        }
    }

    override fun setOnclick() {
    }
}
