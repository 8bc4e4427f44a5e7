/*
 * Shows the account-safety screen: on every resume it reads the cached user info and shows the
 * phone number masked, and its four entries open the phone-change, login-password verification,
 * card list and payment-password screens.
 */
package com.lanviren.driver.ui.mine

import cn.sinata.xldutils.utils.clickDelay
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.ui.card.CardListActivity
import com.lanviren.driver.ui.card.CommitPwdActivity
import com.lanviren.driver.utils.Cache.CacheKey
import kotlinx.android.synthetic.main.activity_safe_acount.*
import org.jetbrains.anko.startActivity

class AcountSafeActivity : MyBaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_safe_acount)
    }

    override fun initView() {
        titleText = "账户安全"
    }

    /**
     * Refreshing here rather than in initView means a phone number changed in CacheKey by another
     * screen shows on return.
     */
    override fun onResume() {
        super.onResume()
        showPhone()
    }

    fun showPhone() {
        val userInfo = CacheKey.userInfo
        // Needs at least seven characters or substring throws; 13812345678 becomes 138****5678.
        val phone = userInfo.phone
        // Mask the middle digits of the phone number
        tv_phone.text = phone.substring(0, 3) + "****" + phone.substring(7)
    }

    override fun setOnclick() {
        ll_change_phone.setOnClickListener {
            startActivity<ChangePhoneOneActivity>()
        }
        tv_login_pwd.setOnClickListener {
            startActivity<SafeVerifyActivity>()
        }
        tv_card_setting.clickDelay {
            startActivity<CardListActivity>()
        }
        tv_money_pwd.clickDelay {
            startActivity<CommitPwdActivity>()
        }
    }
}
