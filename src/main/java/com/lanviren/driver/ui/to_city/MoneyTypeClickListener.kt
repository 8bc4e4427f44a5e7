/*
 * Handles a tap on the payment-type popup. It dismisses the popup and, depending on the shared pay
 * type, either goes straight to filling out the order or asks for confirmation first. The popup
 * and pay type sit in Ref holders, so their current element is read at tap time, not when the
 * listener is built. Both paths issue status 6 through activity.callStatue before leaving the
 * screen. Their failure callbacks are empty, so nothing here changes when that call fails.
 */
package com.lanviren.driver.ui.to_city

import android.view.View
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.main.FillOutActivity
import com.lanviren.driver.ui.main.OrderOverActivity
import com.lanviren.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity

class MoneyTypeClickListener(
    private val activity: TripCityActivity, private val pop: Ref.ObjectRef<EasyPopup>,
    private val payType: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(view: View?) {
        pop.element.dismiss()
        // Pay type 1 skips the confirmation dialog and the fee call, and the order id and type
        // travel as extras to FillOutActivity.
        if (payType.element == 1) {
            activity.callStatue(6, {
                activity.startActivity<FillOutActivity>(
                    "orderId" to activity.orderId,
                    "orderType" to activity.orderType
                )
                activity.finish()
            }, fnfail = {

            })
        } else {
            DialogUtil.getDelAndSureDialog(activity, "请确定是否收款？", {

            }, {
                // The second dialog callback sends the chosen pay type as "type" with the order's
                // id and type. Api.confirmFees is posted only after the status call to 6 succeeds,
                // and the screen closes only once callNet calls back with its result text.
                pop.element.dismiss()
                val map = getMapByAny()
                map["orderId"] = activity.orderId
                map["orderType"] = activity.orderType
                map["type"] = payType.element
                activity.callStatue(6, {
                    callNet(activity, Api.confirmFees, map,
                        { t: String ->
                            activity.finish()
                            activity.startActivity<OrderOverActivity>("orderId" to activity.orderId, "orderType" to activity.orderType)
                        }
                    )
                }, fnfail = {

                })
            })

        }
    }

}
