/*
 * Collects a six-character withdrawal password twice and, once both entries pass local checks,
 * sends it to the server to set it. setContentView inflates the layout, and initView sets the
 * title and attaches the submit handler. On success the screen shows a toast and goes back.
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

import kotlinx.android.synthetic.main.activity_commit_two.*

/**
 * 设置提现密码
 */
class CommitPwdTwoActivity : MyBaseActivity() {


    override fun setContentView() {
        setContentView(R.layout.activity_commit_two)

    }

    override fun setOnclick() {

    }

    override fun initView() {
        setTitleText("提现密码")
        // Checks run in order and stop at the first one that fails: first box empty, second box
        // empty, entries differ, length not 6. Emptiness and length are tested on trimmed text,
        // but equality is not, so "12345 " and "12345" count as different. "1234567" typed twice
        // passes equality and is then rejected by the length check.
        tv_next.clickDelay {
            if (et_pwd.getContent().trim().isEmpty()) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (et_pwd_two.getContent().trim().isEmpty()) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (et_pwd.getContent() != et_pwd_two.getContent()) {
                Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }

            if (et_pwd_two.getContent().trim().length != 6) {
                Toast.makeText(this, "请输入6位密码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }

            val mapByAny = getMapByAny()
            mapByAny.put("withdrawPassword", et_pwd.getContent())
            callNet(Api.setWithdrawPassword, mapByAny) {
                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show()
                onBackPressed()
            }

        }

    }
}
