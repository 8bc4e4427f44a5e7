/*
 * Moves the small-cargo order forward on each tap of the action button, choosing the step by the
 * order's current state. States 2 to 4 advance by one, and state 12 drops back to 5; both are
 * reported with callStatue and redrawn with showStatueMapUI. States 5 and 6 send a code, collect
 * it in a dialog, check it and end on the completion screen. State 8 only shows a notice, and any
 * other state does nothing. The order is changed in place before callStatue runs, so the activity
 * holds the new state at once.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.getContent
import com.lanviren.driver.R
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.DateUtil
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 订单操作按钮点击，根据当前订单状态推进订单
 */
class OrderClickAction(private val activity: SmallCargoActivity) : () -> Unit {
    override fun invoke() {
        activity.orderBean.apply {
            // Example: a tap at state 2 stores and reports 3, and a tap at 3 stores and reports 4
            // and stamps waitTime.
            when (data.orderState) {
                // Steps the order one state forward, then reports it and redraws the map UI.
                2, 3, 4 -> {
                    data.orderState = data.orderState.toInt() + 1
                    // The wait counts from the arrival: waitTime is only filled when the order is loaded.
                    if (data.orderState == 4) data.waitTime = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                    activity.callStatue(data.orderState) {}
                    activity.showStatueMapUI(this)
                }
                // The state becomes 6 and the dialog opens only inside the sendCode callback, so
                // nothing changes until the code has been sent.
                5, 6 -> {
                    activity.sendCode {
                        data.orderState = 6
                        DialogUtil.getDialog(activity, R.layout.dialog_show_cargo_money).apply dialog@{
                            DialogUtil.getView(this).apply {
                                findViewById<ImageView>(R.id.view_hint_close_car)
                                        .setOnClickListener { this@dialog.dismiss() }
                                findViewById<TextView>(R.id.tv_car_num_close)
                                        .setOnClickListener { this@dialog.dismiss() }
                                findViewById<TextView>(R.id.tv_sure_car_num).setOnClickListener {
                                    val code = findViewById<EditText>(R.id.et_num_zg).getContent()
                                    // When the input is empty, a toast is shown and the dialog
                                    // stays open for another try.
                                    if (code.isEmpty()) {
                                        activity.toast("请输入验证码")
                                        return@setOnClickListener
                                    }
                                    // Only after callNumberCargo accepts the code is the dialog
                                    // closed and the stored state reported before the completion
                                    // screen starts.
                                    activity.callNumberCargo(code) {
                                        this@dialog.dismiss()
                                        activity.callStatue(activity.orderBean.data.orderState) {
                                            activity.startActivity<SmallOverActivity>("orderId" to activity.orderId, "orderType" to activity.orderType)
                                            activity.finish()
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                8 -> {
                    activity.toast("等待用户支付差价")
                }
                // A tap at 12 stores and reports 5, so the next tap takes the code-sending branch.
                12 -> {
                    data.orderState = 5
                    activity.callStatue(data.orderState) {}
                    activity.showStatueMapUI(this)
                }
            }
        }
    }
}
