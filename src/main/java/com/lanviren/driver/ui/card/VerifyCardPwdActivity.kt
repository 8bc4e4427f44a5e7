/*
 * Verifies the existing withdrawal password as it is typed and, if the server accepts it, opens
 * the add-card screen in place of this one. A text listener on et_pwd copies each character into
 * six boxes and sends the verification request whenever the text is exactly six characters long.
 * initView reduces the title bar to an empty title with a plain cancel button on the left.
 */
package com.lanviren.driver.ui.card

import android.widget.Toast

import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setTextChange

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.verify_card_pwd.*

import org.jetbrains.anko.startActivity

/**
 * 验证提现密码
 */
class VerifyCardPwdActivity : MyBaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.verify_card_pwd)
    }

    override fun setOnclick() {
        // 逐位显示输入的密码，输满6位后提交校验
        et_pwd.setTextChange {
            // Only indices 0–5 have a box; longer input is ignored for display. All boxes are
            // cleared first, so a deleted digit's box shows empty.
            listOf(tv_one, tv_two, tv_three, tv_four, tv_fif, tv_six).forEach { box -> box.text = "" }
            it.toCharArray().forEachIndexed { index, c ->
                when (index) {
                    0 -> {
                        tv_one.text = c.toString()
                    }
                    1 -> {
                        tv_two.text = c.toString()

                    }
                    2 -> {
                        tv_three.text = c.toString()

                    }
                    3 -> {
                        tv_four.text = c.toString()

                    }
                    4 -> {
                        tv_fif.text = c.toString()

                    }
                    5 -> {
                        tv_six.text = c.toString()

                    }

                }
            }
            // Only an exact length of 6 submits. Typing "12345" fills five boxes and waits. A
            // seventh character sends nothing. Deleting one digit and typing another sends the new
            // six characters again.
            if (it.toCharArray().size == 6) {
                val mapByAny = getMapByAny()
                mapByAny.put("withdrawPassword", it)
                callNet(Api.verificationWithdrawPassword, mapByAny, {
                    Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show()
                    startActivity<AddCardActivity>()
                    finish()
                },{
                    onBackPressed()
                })
            }

        }
    }

    override fun initView() {
        setTitleText("")
        setBottomShow(false)
        tv_Left.setText("取消")
        tv_Left.setDrawableNull()

    }

}
