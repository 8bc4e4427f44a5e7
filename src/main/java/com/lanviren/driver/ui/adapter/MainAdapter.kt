/*
 * Binds each order row to its list item, showing its name, state text, time, addresses and a
 * type-dependent set of extra fields, then routes a click by order type and state. Order types 1
 * and 2 hide the people and remark views, 3 shows passenger count and remark, and 4 and 5 show
 * sender, pieces and an optional urgent fee. Because views are recycled, each bind first resets
 * the drawables, the fee view and the status colour before the type branches change them. Every
 * screen opened on click receives the order id and type as strings under "orderId" and
 * "orderType".
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.OrderListBean
import com.lanviren.driver.ui.main.FillOutActivity
import com.lanviren.driver.ui.main.OrderOverActivity
import com.lanviren.driver.ui.main.TripActivity
import com.lanviren.driver.ui.main.major.MajorSureMoneyActivity
import com.lanviren.driver.ui.main.small_cargo.SmallCargoActivity
import com.lanviren.driver.ui.main.small_cargo.SmallOverActivity
import com.lanviren.driver.ui.to_city.TripCityActivity

import org.jetbrains.anko.startActivity

class MainAdapter : BaseRvAdapter<OrderListBean.DataBean>() {

    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: OrderListBean.DataBean) {
        holder?.run {

            // Reset to the end-point icon on every bind, because the cargo branch swaps in other
            // icons and a recycled row would otherwise keep them.
            with(itemView.findViewById<TextView>(R.id.tv_people_num)) {
                setDrawableLeft(R.mipmap.icon_end_point)
            }
            with(itemView.findViewById<TextView>(R.id.tv_remark)) {
                setDrawableLeft(R.mipmap.icon_end_point)
            }
            // Hidden up front so that only a cargo row with a positive urgent fee shows it, and no
            // fee is carried over from a recycled row.
            with(itemView.findViewById<TextView>(R.id.tv_money_cargo)) {
                gone()
            }


            itemView.findViewById<TextView>(R.id.tv_type).apply {
                text = item.name
            }
            itemView.findViewById<TextView>(R.id.tv_statue).apply {
                text = item.stateStr()
            }
            itemView.findViewById<TextView>(R.id.tv_time).apply {
                text = item.time
            }
            itemView.findViewById<TextView>(R.id.tv_start).apply {
                text = item.startAddress
            }
            itemView.findViewById<TextView>(R.id.tv_end).apply {
                text = item.endAddress
                // A null or empty end address hides the whole line, not just its text.
                visibility = if (item.endAddress.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            when (item.type) {
                1, 2 -> {
                    itemView.findViewById<TextView>(R.id.tv_people_num).apply {
                        gone()
                    }
                    itemView.findViewById<TextView>(R.id.tv_remark).apply {
                        gone()
                    }
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.tv_people_num).apply {
                        visible()
                    }
                    itemView.findViewById<TextView>(R.id.tv_remark).apply {
                        // The remark view is made visible, then hidden again when the remark is
                        // null or empty, so an empty remark leaves no blank row.
                        visible()
                        text = item.remark
                        if (item.remark.isNullOrEmpty()) {
                            gone()
                        } else {
                            visible()
                        }
                    }


                    // The count is joined between a fixed prefix and suffix, so a peopleNumber of
                    // 3 puts "3" between them.
                    itemView.findViewById<TextView>(R.id.tv_people_num).text =
                            "乘车人数" + item.peopleNumber + "人"
                }
                4, 5 -> {
                    // Cargo rows show the sender and the pieces, also on a row recycled from a
                    // ride row (types 1 and 2 hide both views).
                    with(itemView.findViewById<TextView>(R.id.tv_people_num)) {
                        setDrawableLeft(R.mipmap.icon_people_gray)
                        visible()
                    }
                    with(itemView.findViewById<TextView>(R.id.tv_remark)) {
                        setDrawableLeft(R.mipmap.icon_item)
                        visible()
                    }




                    itemView.findViewById<TextView>(R.id.tv_people_num).text = item.user
                    itemView.findViewById<TextView>(R.id.tv_remark).text = item.cargoNumber
                    // A fee of zero or less leaves the view hidden from the reset above.
                    if (item.redMoney > 0) {
                        itemView.findViewById<TextView>(R.id.tv_money_cargo).apply {
                            visible()
                        }
                        itemView.findViewById<TextView>(R.id.tv_money_cargo).apply {
                            text = item.redMoney.doubleTwo() + "元加急费"
                        }
                    }


                }
            }

            // Three separate type checks choose the target, and a state not listed for that type
            // matches no branch, so the click does nothing.
            holder.itemView.clickDelay {
                if (item.type == 4 || item.type == 5) {
                    when (item.state) {
                        // State 11 shows a toast instead of opening a screen.
                        1, 2, 3, 4, 5, 7, 8, 9, 12 ->
                            context.startActivity<SmallCargoActivity>("orderId" to item.id.toString(),
                                    "orderType" to item.type.toString())
                        6, 10 -> context.startActivity<SmallOverActivity>("orderId" to item.id.toString(),
                                "orderType" to item.type.toString())
                        11->toast("订单改派中")
                    }
                }
                if (item.type == 1 || item.type == 2) {
                    when (item.state) {
                        // For types 1 and 2, state 1 is not listed, so clicking such a row opens
                        // nothing.
                        2, 3, 4, 5 ->
                            context.startActivity<TripActivity>("orderId" to item.id.toString(),
                                    "orderType" to item.type.toString())

                        6 -> {
                            // The type is compared as a string, which here is the same test as
                            // type 1; type 2 is caught by the next check.
                            if (item.type.toString() == "1") {
                                context.startActivity<MajorSureMoneyActivity>("orderId" to item.id.toString(),
                                        "orderType" to item.type.toString())
                            }
                            if (item.type.toString() == "2") {
                                context.startActivity<FillOutActivity>("orderId" to item.id.toString(),
                                        "orderType" to item.type.toString())
                            }
                        }
                        // States 7 and 12 and states 8, 9 and 10 open the same finished-order
                        // screen.
                        7, 12 -> context.startActivity<OrderOverActivity>("orderId" to item.id.toString(),
                                "orderType" to item.type.toString())
                        8, 9, 10 -> context.startActivity<OrderOverActivity>("orderId" to item.id.toString(),
                                "orderType" to item.type.toString())
                        11-> toast("正在改派中...")
                    }
                }

                if (item.type == 3) {
                    // Every state below 6, including 0 and negative values, opens the trip screen;
                    // from 6 up only 6, 8 and 9 do, and 7, 10, 11 and 12 show a toast.
                    if (item.state < 6) {
                        context.startActivity<TripCityActivity>("orderId" to item.id.toString(),
                                "orderType" to item.type.toString())
                    } else
                        when (item.state) {
                            6, 8, 9 ->
                                context.startActivity<TripCityActivity>("orderId" to item.id.toString(),
                                        "orderType" to item.type.toString())
                            7, 12 -> toast("订单待支付")
                            10 -> toast("订单已取消")
                            11-> toast("订单改派中")
                        }
                }
            }
            // Reset to orange on every bind, because state 10 turns it gray and a recycled row
            // would otherwise stay gray.
            with(itemView.findViewById<TextView>(R.id.tv_statue)) {
                textColor(context,R.color.color_orange_main)
            }
            if (item.state==10){
                with(itemView.findViewById<TextView>(R.id.tv_statue)) {
                    textColor(context,R.color.gray_93)
                }
            }
        }
    }

    /**
     * All view types share one layout.
     */
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_main_list
    }
}
