/*
 * Shows province, city or district names depending on type (1, 2 or 3), casting each item to the
 * matching bean. A tap recolours the tapped name: black if it is the row at selectPosition, yellow
 * otherwise.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import kotlinx.android.synthetic.main.item_select_server_mode.view.*

class SelectCityAdapter(val type:Int):BaseRvAdapter<Any>(){

    var selectStr=""
    // Starts at 0. It is compared only inside the click listener, and nothing in this adapter
    // changes it.
    var selectPosition =0
    override fun getLayoutResId(viewType: Int): Int= R.layout.item_select_server_mode

    // One row per item of the data.
    override fun getDataItemCount(): Int =data.size

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: Any?) {
        holder?.apply {
            // type picks the cast. An item of another class throws ClassCastException, and a type
            // outside 1 to 3 leaves the name unset.
            if(type==1){
                itemView.tv_name.text=(item as ProvinceBean).name
            }
            if(type==2){
                itemView.tv_name.text=(item as CityBean).name
            }
            if(type==3){
                itemView.tv_name.text=(item as DistrictBean).name
            }
            // A fresh listener replaces the old one on each bind. The colour changes only on tap,
            // never at bind time.
            itemView.setOnClickListener {
                if(selectPosition==adapterPosition){
                    itemView.tv_name.textColor(context,R.color.black)
                }else{
                    itemView.tv_name.textColor(context,R.color.main_yellow)
                }
            }
        }
    }
}
