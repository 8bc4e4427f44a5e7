/*
 * Binds a list of cross-city carpool orders into numbered rows with a status label whose text and
 * color follow orderState. Tapping a row's label asks the server to move that order forward. On
 * the server's response, the order moves in the local list to the first undelivered position, and
 * the new index goes out as EventBus event 11024. The getCurrentIndex helpers scan the shared data
 * list for that undelivered boundary, and isShowAll can collapse the list to one row.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.callPhone
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setDrawableTop
import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.OrderCityBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.to_city.CityOrderOverActivity

import kotlinx.android.synthetic.main.item_trip_item.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 跨城拼车适配器
 * */
class TripItemAdapter : BaseRvAdapter<OrderCityBean.CityDataBean>() {
    /**
     * When false, getDataItemCount reports one row, so only the first order is bound.
     */
    var isShowAll=true
    override fun getDataItemCount(): Int {
        return if (isShowAll)
            super.getDataItemCount()
        else
            1
    }
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: OrderCityBean.CityDataBean?) {

        holder?.run {
            if (holder.adapterPosition == 0)
                itemView.tv_wait_up.setDrawableNull()
            else
                itemView.tv_wait_up.setDrawableTop(R.mipmap.icon_top)
            itemView.tv_number.text = "${adapterPosition + 1}"
            itemView.tv_name.text = item!!.nickName
            itemView.tv_time.text = item.travelTime_
            itemView.tv_people_num.text = "${item.peopleNumber}人乘车"
            itemView.tv_start_address.text = item.startAddress
            itemView.tv_end_address.text = item.endAddress
            // States 6 to 10 (delivered or cancelled, per the labels below) hide the call button.
            itemView.iv_phone.visibility=if(item.orderState in 6..10) View.GONE else View.VISIBLE
            itemView.iv_phone.clickDelay {
                context.callPhone(item.phone)
            }
            itemView.tv_wait_up.clickDelay {
                // A boarded or later order cannot move while any order in the list is still below
                // state 5; for example, with states [5,3], tapping the first row shows this toast.
                if (data[adapterPosition].orderState >= 5 && getCurrentIndexByNun(5)) {
                    toast("还有未上车的乘客")
                    return@clickDelay
                }
                // Moving is allowed only when the row above is below state 6, so the first row and
                // rows under a delivered order fall through to the failure toast.
                if (adapterPosition - 1 >= 0) {
                    if (data[adapterPosition - 1].orderState < 6) {
                        callChangeLocation(item.orderId) {
                            // The target index is computed after removal. With states [5,3,4] and
                            // the last row tapped, removal leaves [5,3], getCurrentIndex returns
                            // 0, and the list becomes [4,5,3].
                            data.removeAt(adapterPosition)
                            data.add(
                                getCurrentIndex(),
                                item
                            )//getCurrentIndex()是第一个未送达订单的位置index
                            EventBus.getDefault().post(BaseEvent(11024, getCurrentIndex()))
                            notifyDataSetChanged()
                        }
                        return@clickDelay
                    }
                }
                toast("无法操作")
            }
            // Clears any click handler left on a recycled row; only states 6 to 9 set a new one,
            // which opens CityOrderOverActivity.
            itemView.clickDelay {
            }
            when (item.orderState) {
                in 2..4 -> {
                    itemView.tv_wait_up.text = "待上车"
                    itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
                5 -> {
                    itemView.tv_wait_up.text = "已上车"
                    itemView.tv_wait_up.textColor(context, R.color.color_3590FA)
                }
                in 6..9 -> {
                    itemView.tv_wait_up.text = "已送达"
                    itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                    itemView.clickDelay {
                        context.startActivity<CityOrderOverActivity>(
                            "orderType" to 3,
                            "orderId" to item.orderId.toString(),//订单id
                            "seatNumber" to item.seatNumber,
                            "money" to doubleTwo(item.payMoney)
                        )
                    }
                }
                10 -> {
                    itemView.tv_wait_up.text = "已取消"
                    itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
                11 -> {
                    itemView.tv_wait_up.text = "改派中"
                    itemView.tv_wait_up.textColor(context, R.color.color_F85460)
                }
            }
        }
    }

    /**
     * Returns the first index whose state is below 6, or 0 when every order is delivered or the
     * list is empty.
     */
    fun getCurrentIndex(): Int {
        data.forEachIndexed { index, bean ->
            if (bean.orderState < 6) return index
        }
        return 0
    }

    /**
     * Returns true when any order's state is below num; the loop visits every item without
     * stopping early.
     */
    fun getCurrentIndexByNun(num: Int): Boolean {
        var flag = false
        data.forEachIndexed { index, bean ->
            if (bean.orderState < num) flag = true
        }
        return flag
    }

    /**
     * Sends orderId to setOrderCrossCitySort and runs function in callNet's result callback, so
     * the local reorder happens only after the server call.
     */
    fun callChangeLocation(orderId: Int, function: () -> Unit) {
        val map = getMapByAny()
        map["orderId"] = orderId
        callNet(context, Api.setOrderCrossCitySort, map) {
            function()
        }
    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_trip_item
}
