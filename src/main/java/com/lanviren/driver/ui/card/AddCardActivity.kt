/*
 * Collects a cardholder name, a card number and a bank choice, checks them, and posts them to the
 * save-bank-card endpoint. The bank comes from a popup list: tapping its entry copies that text
 * into both the on-screen label and cardName. The submit handler reads those three values and
 * sends them, and its callback leaves the screen.
 */
package com.lanviren.driver.ui.card

import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.PhoneCheckUtil
import kotlinx.android.synthetic.main.activity_add_card.*

class AddCardActivity : MyBaseActivity() {
    // Stays empty until the popup entry is tapped, and the submit handler refuses an empty value,
    // so the popup must be used before a save is sent.
    var cardName: String = ""

    override fun setContentView() {
        setContentView(R.layout.activity_add_card)
    }

    override fun initView() {
        setTitleText("添加银行卡")
    }

    override fun setOnclick() {
        tv_card_site.clickDelay {
            val pop =
                DialogUtil.getPopupwindow(this, R.layout.pop_card_list)
            // Tapping the container closes the popup without touching cardName, so an earlier
            // choice is kept.
            pop.contentView.findViewById<RelativeLayout>(R.id.rl_container).clickDelay {
                pop.dismiss()
            }
            pop.contentView.findViewById<TextView>(R.id.tv_car_info).clickDelay {
                // The same popup text fills both the visible label and cardName, so the two always
                // match after a pick.
                tv_card_site.text =pop.contentView.findViewById<TextView>(R.id.tv_car_info).text.toString()
                cardName =pop.contentView.findViewById<TextView>(R.id.tv_car_info).text.toString()
                pop.dismiss()
            }
            pop.showDown(window.decorView)
        }

        // Checks run in order: name, number, card-number format, then bank. The first failure
        // shows a toast and returns, so one tap gives at most one message.
        tv_add_card.clickDelay {
            if (et_card_name.getContent().isEmpty()) {
                Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (et_card_num.getContent().isEmpty()) {
                Toast.makeText(this, "请输入银行卡号码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // The format check is given the trimmed card number.
            if (!PhoneCheckUtil.checkBankCard(et_card_num.getContent().trim())) {

                Toast.makeText(this, "银行卡号码错误", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (cardName.isEmpty()) {
                Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val map = getMapByAny()

            map["bank"] = cardName
            map["code"] = et_card_num.getContent()
            map["name"] = et_card_name.getContent()
            // The callback passed to callNet closes this screen, then shows the confirmation
            // toast.
            callNet(Api.saveBankCard, map) {
                onBackPressed()
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
