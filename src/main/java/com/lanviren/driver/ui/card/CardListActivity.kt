/*
 * Hosts the bank card list fragment, reloads it whenever the screen resumes, and opens the card
 * password check from its button.
 */
package com.lanviren.driver.ui.card

import cn.sinata.xldutils.utils.clickDelay
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import kotlinx.android.synthetic.main.activity_list_card.*
import org.jetbrains.anko.startActivity

class CardListActivity : MyBaseActivity() {
    /**
     * Lazy creation gives one instance, used both when adding the fragment and when refreshing it.
     */
    val cardListFragment by lazy { CardListFragment() }
    override fun setContentView() {
        setContentView(R.layout.activity_list_card)
    }

    override fun initView() {
        setTitleText("银行卡")
        addFragment(cardListFragment, R.id.fl_container)
    }

    override fun setOnclick() {
        tv_sure.clickDelay {
            startActivity<VerifyCardPwdActivity>()
        }
    }

    /**
     * Reloads the list each time the screen returns to the foreground, so changes made on screens
     * opened from here appear on return.
     */
    override fun onResume() {
        super.onResume()
        cardListFragment.refresh()
    }
}
