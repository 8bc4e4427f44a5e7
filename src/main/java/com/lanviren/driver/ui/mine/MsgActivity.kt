/*
 * Shows a system-message tab and a notice tab in one container, switching fragments and
 * recolouring the two tab labels on each click. The right title action asks for confirmation,
 * calls the clear endpoint, and then empties both lists locally.
 */
package com.lanviren.driver.ui.mine

import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setColor
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil

class MsgActivity : MyBaseActivity() {

    /**
     * Both fragments are created lazily on first access and then reused, so switching tabs passes
     * the same instance to addFragment each time.
     */
    val msgSysFragment by lazy { MsgSysFragment() }
    val noticeFragment by lazy { MsgNoticeFragment() }

    override fun setContentView() {
        setContentView(R.layout.activity_msg)
    }

    override fun initView() {
        setTitleText("消息")
        tv_Right.text = "清空消息"
        showSys()
    }

    override fun setOnclick() {
        tv_Right.clickDelay {
            DialogUtil.getDelAndSureDialog(this, "是否清除所有消息？", {

            }) {
                // Both lists are emptied only inside this callNet callback, so the screen keeps
                // its rows until the clear request reports back.
                callNet(this@MsgActivity, Api.clearSystemNotice, getMapByAny()) { mResult ->
                    msgSysFragment.clearAllData()
                    // Reading noticeFragment here creates it if the notice tab was never opened.
                    noticeFragment.clearAllData()
                    Toast.makeText(this@MsgActivity, "清除成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
        findViewById<TextView>(R.id.tv_sys).clickDelay {
            showSys()
        }
        findViewById<TextView>(R.id.iv_notice).clickDelay {
            showNotice()
        }
    }

    fun showSys() {
        findViewById<TextView>(R.id.tv_sys).setColor(this, R.color.color_F99F19)
        findViewById<TextView>(R.id.iv_notice).setColor(this, R.color.main_gray)
        addFragment(msgSysFragment, R.id.rv)
    }

    fun showNotice() {
        findViewById<TextView>(R.id.iv_notice).setColor(this, R.color.color_F99F19)
        findViewById<TextView>(R.id.tv_sys).setColor(this, R.color.main_gray)
        addFragment(noticeFragment, R.id.rv)
    }

}
