/*
 * Shows the list of the driver's cars, one row per car with its name and a change button. Tapping
 * the button opens a confirm dialog. Confirming sends that car's id to Api.replaceCar. On success
 * it shows a toast and posts a BaseEvent with code 10005 over EventBus, so any screen subscribed
 * to it can react.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.MyCarBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil

import org.greenrobot.eventbus.EventBus

class ChangeCarAdapter : BaseRvAdapter<MyCarBean.ListBean>() {
    override fun getLayoutResId(viewType: Int) = R.layout.item_change_var

    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: MyCarBean.ListBean?) {
        if (holder != null) {
            // The divider is hidden only on the first row. The else branch is needed because
            // holders are recycled: a holder once bound at position 0 would otherwise keep its
            // divider hidden.
            if (holder.adapterPosition == 0) {
                holder.itemView.findViewById<View>(R.id.view_line_14).gone()
            } else {
                holder.itemView.findViewById<View>(R.id.view_line_14).visible()
            }
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = item!!.name
            holder.itemView.findViewById<TextView>(R.id.tv_change).setOnClickListener {
                // The first lambda handles cancel and does nothing; only the second one sends the
                // request.
                DialogUtil.getDelAndSureDialog(context, "确定更换车辆吗？", {
                }, {
                    val map = getMapByAny()
                    map["carId"] = item.id
                    // The toast and the event run only inside callNet's success callback, so a
                    // failed request posts nothing.
                    callNet(context, Api.replaceCar, map) {
                        toast("更换成功")
                        EventBus.getDefault().post(BaseEvent(10005))
                    }
                })
            }
        }
    }
}
