/*
 * Before reassigning, asks the server what fee a reassignment would cost, then opens
 * ReassignActivity. With no fee it opens the screen directly; otherwise it opens it only after the
 * driver confirms a dialog stating the amount. The order id and type come from the trip activity
 * and pass through unchanged, and "money" is added only on the confirm path.
 */
package com.lanviren.driver.ui.main

import com.lanviren.driver.bean.RessignBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import org.jetbrains.anko.startActivity

//改派检查
class ReassignAction(private val activity: TripActivity) : () -> Unit {
    override fun invoke() {
        //去改派，查询会收多少钱
        val map = getMapByAny()
        map["orderId"] = activity.orderId
        map["orderType"] = activity.orderType
        activity.callNet(Api.queryReassignMoney, map) {
            val ressign = activity.gson.fromJson(it, RessignBean::class.java)
            // A null or empty amount counts as no fee, so no confirmation is asked.
            if (ressign.data.amount.isNullOrEmpty()) {
                activity.startActivity<ReassignActivity>(
                    "orderId" to activity.orderId,
                    "orderType" to activity.orderType
                )
            } else {
                // The first action is empty, so only the second choice opens the reassign screen.
                DialogUtil.getDelAndSureDialog(
                    activity, "现在改派将收取${ressign.data.amount}元改派费，您是否要进行改派？",
                    { }, {
                        activity.startActivity<ReassignActivity>(
                            "orderId" to activity.orderId,
                            "orderType" to activity.orderType,
                            "money" to ressign.data.amount.toString()
                        )
                    })
            }
        }
    }
}
