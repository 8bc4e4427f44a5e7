/*
 * Lets the driver pick service modes and then report going on duty. The activity hosts
 * SelectServerModeFragment, whose adapter holds the selection. The submit button reads that
 * selection, sends it to the work endpoint, then posts event 10003 and closes the screen.
 */
package com.lanviren.driver.ui.main

import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.SelectServerModeAdapter
import org.greenrobot.eventbus.EventBus

class SelectServerModeActivity : MyBaseActivity() {

    //选择服务类型fragment
    val selectServerModeFragment by lazy {
        SelectServerModeFragment()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_select_server)
    }

    override fun initView() {

        setTitleText("选择服务模式")

        addFragment(selectServerModeFragment,R.id.selectServerModeFragment)
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_login).clickDelay {

            // The cast assumes the fragment still uses the SelectServerModeAdapter it passes to
            // its base class.
            val adapter = selectServerModeFragment.adapter as SelectServerModeAdapter

            // With nothing selected, the method shows a toast and returns, so no request is sent.
            if (adapter.selectPosition.size ==0){
                Toast.makeText(this,"请选择服务模式",Toast.LENGTH_SHORT).show()
                return@clickDelay
            }

            val childs = getMapByAny()

            // "type" carries whatever getSelectId builds from the adapter's selected positions.
            childs["type"] = adapter.getSelectId()

            callNet(this, Api.work,childs){
                Toast.makeText(this,"上班成功",Toast.LENGTH_SHORT).show()
                // BaseEvent 10003 goes to EventBus subscribers before onBackPressed closes this
                // screen.
                EventBus.getDefault().post(BaseEvent(10003))
                onBackPressed()
            }

        }
    }
}
