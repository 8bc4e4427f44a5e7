/*
 * Starts reassignment of the activity's order by asking the server for a reassignment amount with
 * the order id and type, then opening ReassignActivity. With no amount it opens straight away;
 * otherwise a confirm dialog shows the amount, and only the confirming button opens the screen,
 * also passing the amount as money.
 */
package com.lanviren.driver.ui.main.small_cargo

import com.lanviren.driver.bean.RessignBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.main.ReassignActivity
import org.jetbrains.anko.startActivity

class ReassignAction(val activity: SmallCargoActivity) : () -> Unit {
    override fun invoke() {
        val map = getMapByAny()
        map["orderId"] = activity.orderId
        map["orderType"] = activity.orderType
        callNet(activity, Api.queryReassignMoney, map) {
            val bean = activity.gson.fromJson(it, RessignBean::class.java)
            // A null or empty amount means there is nothing to confirm.
            if (bean.data.amount.isNullOrEmpty()) {
                activity.startActivity<ReassignActivity>("orderId" to activity.orderId, "orderType" to activity.orderType)
            } else {
                // The first lambda does nothing, so that button only closes the dialog.
                DialogUtil.getDelAndSureDialog(activity, "现在改派将收取${bean.data.amount}元改派费，您是否要进行改派？", {}, {
                    activity.startActivity<ReassignActivity>("orderId" to activity.orderId, "orderType" to activity.orderType, "money" to bean.data.amount.toString())
                })
            }
        }
    }
}
