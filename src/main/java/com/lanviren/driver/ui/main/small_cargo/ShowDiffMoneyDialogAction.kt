/*
 * Lets an amount be entered in a dialog as the price difference for the activity's order, unless
 * the order state is already 12. The confirm button validates the input and sends it through
 * activity.callseatmoney. Only in that call's completion does it close the dialog, update the
 * tv_gap_money label and set the local order state to 8. Both close controls just dismiss without
 * sending anything.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setDrawableRight
import com.lanviren.driver.R
import com.lanviren.driver.ui.DialogUtil

class ShowDiffMoneyDialogAction(val activity: SmallCargoActivity) : () -> Unit {
    override fun invoke() {
        val orderState = activity.orderBean.data.orderState;
        // state 12: the user has already paid the price difference
        if (orderState == null || 12!=orderState) {
            var dialog = DialogUtil.getDialog(activity, R.layout.dialog_show_cha_money)
            var view = DialogUtil.getView(dialog)
            view.findViewById<ImageView>(R.id.view_hint_close_car_cha).setOnClickListener {
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.tv_car_num_close_cha).setOnClickListener {
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.tv_sure_car_num_cha).setOnClickListener {
                var input = view.findViewById<EditText>(R.id.et_num_zg_cha)

                val count = input.getContent()

                // Empty or not a number (such as a lone ".") asks for the amount again.
                if (count.toDoubleOrNull() == null) {
                    Toast.makeText(activity, "请输入金额", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The upper bound is inclusive: 9999 passes, 9999.01 is rejected.
                if (count.toDouble() > 9999) {
                    Toast.makeText(activity, "金额不能大于9999元", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Zero and negatives are rejected, so accepted values lie in (0, 9999].
                if (count.toDouble() <= 0) {
                    Toast.makeText(activity, "金额不能小于0元", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The raw input string is sent as typed, e.g. "12.345", while the label shows its
                // doubleTwo form.
                activity.callseatmoney(count) {
                    dialog.dismiss()
                    var seatMoney = activity.findViewById<TextView>(R.id.tv_gap_money)
                    // The amount is shown formatted by doubleTwo.
                    seatMoney.text = "￥${count.toDouble().doubleTwo()} 差价"
                    seatMoney.setDrawableNull()
                    seatMoney.setDrawableRight(R.mipmap.fill_cj)
                    // Setting state 8 locally keeps this dialog reopenable, since only state 12
                    // blocks it.
                    activity.orderBean.data.orderState = 8
                    Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(activity, "用户已支付差价，不能修改", Toast.LENGTH_SHORT).show()
        }
    }
}
