/*
 * Hosts MineOrderFragment together with three filter tabs for the driver's orders. Each tab
 * highlights itself, sets the fragment's state (1 for tv_all, 2 for tv_wait, 3 for tv_cancel) and
 * then asks the fragment to refresh.
 */
package com.lanviren.driver.ui.main

import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setColor

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

import kotlinx.android.synthetic.main.activity_mine_order.*

class HistoryOrderActivity : MyBaseActivity() {
    val mineOrderFragment by lazy {
        MineOrderFragment()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_mine_order)
    }

    override fun initView() {
        titleText = "我的订单"

        // The fragment is added to the fl container when the screen opens. Its state starts at 1,
        // which matches the tv_all highlight set on the next line.
        addFragment(mineOrderFragment, R.id.fl)
        setStyle(tv_all)

    }

    override fun setOnclick() {
        tv_all.clickDelay {
            setStyle(tv_all)
            // state is set before autoRefresh because the fragment's mapObject reads state when it
            // builds the query map.
            mineOrderFragment.state = 1
            mineOrderFragment.autoRefresh()
        }
        tv_wait.clickDelay {
            setStyle(tv_wait)
            mineOrderFragment.state = 2
            mineOrderFragment.autoRefresh()
        }
        tv_cancel.clickDelay {
            setStyle(tv_cancel)
            mineOrderFragment.state = 3
            mineOrderFragment.autoRefresh()
        }
    }

    // Resets all tabs to gray and highlights the selected one
    fun setStyle(view: TextView) {
        tv_all.setColor(this, R.color.main_gray)
        tv_wait.setColor(this, R.color.main_gray)
        tv_cancel.setColor(this, R.color.main_gray)
        view.setColor(this, R.color.color_orange_main)

    }
}
