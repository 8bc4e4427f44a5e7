/*
 * Handles a tap on the chosen payment method. The popup always closes first. For payType 1 the
 * order moves to state 6 and the form screen opens. For any other type the driver first confirms
 * receipt; state 6 is then reported, the fees are confirmed with that type, and the finished-order
 * screen opens.
 */
package com.lanviren.driver.ui.main.small_cargo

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

/**
 * 已选择的收款方式点击监听事件
 * @param activity 对应的小件界面
 * @param pop 弹窗
 * @param payType 收款方式
 */
class MoneyTypeClickListener(
    private val activity: SmallCargoActivity,
    private val pop: Ref.ObjectRef<EasyPopup>,
    private val payType: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(view: View) {
        pop.element.dismiss()
        // payType is read through the shared reference when the click happens, so a selection made
        // after construction still applies.
        if (payType.element == 1) {
            activity.callStatue(6) {
                activity.startActivity<FillOutActivity>("orderId" to activity.orderId, "orderType" to activity.orderType)
                activity.finish()
            }
        } else {
            DialogUtil.getDelAndSureDialog(activity, "请确定是否收款？", {}) {
                pop.element.dismiss()
                val params = getMapByAny().apply {
                    put("orderId", activity.orderId)
                    put("orderType", activity.orderType)
                    put("type", payType.element)
                }
                // The fee confirmation is sent only inside the state-6 callback, so the fees are
                // never posted before the state report.
                activity.callStatue(6) {
                    activity.callNet(Api.confirmFees, params) {
                        activity.finish()
                        activity.startActivity<OrderOverActivity>("orderId" to activity.orderId, "orderType" to activity.orderType)
                    }
                }
            }
        }
    }

}
