/*
 * Hosts MineEventFragment for the current user's events and labels the right header button. A tap
 * on that button, debounced by clickDelay, opens HistoryEventActivity.
 */
package com.lanviren.driver.ui.main.event

import cn.sinata.xldutils.utils.clickDelay

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

import org.jetbrains.anko.startActivity

class MineEventActivity:MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_mine_event)
    }

    override fun initView() {
        setTitleText("我的任务")
        tv_Right.text = "历史任务"
        // The fragment is added without arguments, so its time header is not shown.
        addFragment(fragment,R.id.fragment)
    }
    val fragment by lazy { MineEventFragment() }
    override fun setOnclick() {
        tv_Right.clickDelay {
            startActivity<HistoryEventActivity>()
        }

    }


}
