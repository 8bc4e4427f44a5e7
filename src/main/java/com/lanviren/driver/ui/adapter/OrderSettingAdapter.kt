/*
 * Lists selectable options, each switched between state 1 and 2 by tapping its row. A tap sends
 * the item's type to updateOrders. Only when that call succeeds is the state flipped locally and
 * the list redrawn, so the row's colour and iv_img change only after the server accepts the
 * change.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColor
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.SelectServerModeBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.item_select_server_mode.view.*

class OrderSettingAdapter: BaseRvAdapter<SelectServerModeBean.DataBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_server_mode
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SelectServerModeBean.DataBean?) {
        holder?.run {
            itemView.tv_name.text = item!!.name
            // State 1 draws the name in black_333333 with iv_img hidden; any other state uses
            // main_yellow and shows the icon.
            if (item.state ==1){
                itemView.tv_name.setColor(context, R.color.black_333333)
                itemView.iv_img.gone()
            }else{
                itemView.tv_name.setColor(context, R.color.main_yellow)
                itemView.iv_img.visible()
            }

            itemView.setOnClickListener {

                val map = getMapByAny()
                map.put("type", item.type)
                callNet(context, Api.updateOrders, map){
                    // toggle the local state once the server accepted the change
                    if (item.state ==1){
                        item.state = 2
                        notifyDataSetChanged()
                    }else{
                        // Any state other than 1 lands here, so a value such as 0 or 3 also
                        // becomes 1.
                        item.state = 1
                        notifyDataSetChanged()
                    }
                    toast("设置成功")
                }
            }
        }
    }

}
