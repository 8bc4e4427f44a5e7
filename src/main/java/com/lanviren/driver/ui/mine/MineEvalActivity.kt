/*
 * Hosts MineEvalFragment in fl_container under a title, handing it the score string that
 * MineActivity passed in the "score" extra.
 */
package com.lanviren.driver.ui.mine

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity

class MineEvalActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.acyivity_mine_eval)
    }

    val score by lazy {
        intent.getStringExtra("score")
    }


    override fun initView() {
      setTitleText("我的评价")
        val fragment = MineEvalFragment()
        fragment.score = score
        addFragment(fragment, R.id.fl_container)
    }

    override fun setOnclick() {
    }

}
