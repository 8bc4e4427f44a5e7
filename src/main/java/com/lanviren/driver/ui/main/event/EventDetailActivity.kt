/*
 * Hosts an EventDetailFragment that shows the events for one time value passed in the intent,
 * under the title from the intent. The right header button opens the history list.
 */
package com.lanviren.driver.ui.main.event

import cn.sinata.xldutils.utils.clickDelay

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

import org.jetbrains.anko.startActivity

class EventDetailActivity:MyBaseActivity() {

    val titleExtra by lazy { intent.getStringExtra("title") }
    val time by lazy { intent.getStringExtra("time")  }
    override fun setContentView() {
        setContentView(R.layout.activity_mine_event)
    }

    override fun initView() {
        setTitleText(titleExtra)
        // The arguments must be set before the fragment is added, because the fragment reads its
        // lazy time from them during init and when building the request.
        fragment.arguments = creatBundleString("time",time)
        addFragment(fragment,R.id.fragment)
    }

    val fragment by lazy { EventDetailFragment() }
    override fun setOnclick() {
        tv_Right.clickDelay {
            startActivity<HistoryEventActivity>()
        }

    }

}
