/*
 * Handles the confirm button of the payment popup. It closes the popup, then branches on the
 * shared payType holder, which the select listeners set to 1 or 2. For 1 it asks the activity for
 * status 6 with a money-type dialog callback. Otherwise it shows a confirmation dialog. On
 * confirmation it requests status 6, posts the order id, order type and pay type to
 * Api.confirmFees, and on success finishes the trip screen and opens OrderOverActivity.
 */
package com.lanviren.driver.ui.main

import android.view.View
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.internals.AnkoInternals

internal class PayOkClickListener(val activity: TripActivity,
                                    val pop: Ref.ObjectRef<EasyPopup>,
                                    val payType: Ref.IntRef)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        pop.element.dismiss()
        // Pay type 1 switches the trip status directly; other types ask for confirmation first
        if (payType.element == 1) {
            // Once status 6 is accepted the fees are filled out on FillOutActivity and the trip closes.
            activity.callStatue(6, MoneyTypeDialogFillOut(TripActivity.MoneyTypeDialogCallback(activity)), {
            })
        } else {
            DialogUtil.getDelAndSureDialog(activity, "请确定是否收款？", {
            }, {
                pop.element.dismiss()
                // The map is built only after the dialog is confirmed, so it carries whatever
                // payType holds at that moment.
                val map = getMapByAny().apply {
                    put("orderId", activity.orderId)
                    put("orderType", activity.orderType)
                    put("type", payType.element)
                }
                activity.callStatue(6, {
                    callNet(activity, Api.confirmFees, map, {
                        // finish comes before starting OrderOverActivity, so going back from that
                        // screen does not return to the trip.
                        activity.finish()
                        AnkoInternals.internalStartActivity(activity, OrderOverActivity::class.java,
                                arrayOf(Pair("orderId", activity.orderId),
                                        Pair("orderType", activity.orderType)))
                    })
                }, {
                })
            })
        }
    }
}
