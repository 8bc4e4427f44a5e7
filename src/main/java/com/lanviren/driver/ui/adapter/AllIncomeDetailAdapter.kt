/*
 * Binds one day's income record into an item_all_income_detail row of a RecyclerView list. The row
 * shows the total and the day, then parking, fare, rake, tip and road-toll amounts. Each amount
 * sits in its own container, which is hidden when that amount is zero. The record's name is shown
 * as its type. The name also decides whether the fare and tip lines use the logistics wording or
 * the ride wording.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.AllIncomeDetailBean

class AllIncomeDetailAdapter: BaseRvAdapter<AllIncomeDetailBean.DataBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: AllIncomeDetailBean.DataBean?) {
        holder?.itemView?.also {
            // item!! throws if the base adapter passes a null item, and the later lines rely on
            // that check for smart casting.
            it.findViewById<TextView>(R.id.tv_money).text = "¥"+item!!.amount.toString()
            it.findViewById<TextView>(R.id.tv_time).text = item.day
            it.findViewById<TextView>(R.id.tv_stop_car_money).text = item.data.parkMoney.toString()
            it.findViewById<TextView>(R.id.tv_car_money).text = item.data.travelMoney.toString()
            // The rake is a deduction, so it is shown with a leading minus; for example 3.5
            // becomes "-3.5".
            it.findViewById<TextView>(R.id.tv_rank_money).text = "-" + item.data.rakeMoney.toString()
            it.findViewById<TextView>(R.id.tv_use_money).text = item.data.tipMoney.toString()
            it.findViewById<TextView>(R.id.tv_lu_money).text = item.data.roadTollMoney.toString()
            it.findViewById<TextView>(R.id.tv_type).text = item.name.toString()

            // Both branches are set because row views are recycled, so a line hidden for one
            // record must be shown again for the next. Only an amount of exactly 0.0 hides its
            // line.
            if (item.data.parkMoney == 0.0){
                it.findViewById<LinearLayout>(R.id.ll_stop_car_money).gone()
            }else{
                it.findViewById<LinearLayout>(R.id.ll_stop_car_money).visible()
            }
            if (item.data.travelMoney == 0.0){
                it.findViewById<LinearLayout>(R.id.ll_car_money).gone()
            }else{
                it.findViewById<LinearLayout>(R.id.ll_car_money).visible()
            }
            if (item.data.rakeMoney == 0.0){
                it.findViewById<LinearLayout>(R.id.ll_rank_money).gone()
            }else{
                it.findViewById<LinearLayout>(R.id.ll_rank_money).visible()
            }
            if (item.data.tipMoney == 0.0){
                it.findViewById<LinearLayout>(R.id.ll_use_money).gone()
            }else{
                it.findViewById<LinearLayout>(R.id.ll_use_money).visible()
            }
            if (item.data.roadTollMoney == 0.0){
                it.findViewById<LinearLayout>(R.id.ll_lu_money).gone()
            }else{
                it.findViewById<LinearLayout>(R.id.ll_lu_money).visible()
            }

            // Only these two exact names switch the labels; any other name, null included, gets
            // the ride labels.
            if (item.name == "同城小件物流" || item.name == "跨城小件物流"){
                it.findViewById<TextView>(R.id.tv_small_money).text = "加急费用"
                it.findViewById<TextView>(R.id.tv_car_money_name).text = "物流费用"
            }else{
                it.findViewById<TextView>(R.id.tv_small_money).text = "小费"
                it.findViewById<TextView>(R.id.tv_car_money_name).text = "车费"
            }
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_all_income_detail
    }
}
