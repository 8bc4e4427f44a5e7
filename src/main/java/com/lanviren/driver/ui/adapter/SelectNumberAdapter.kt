/*
 * Shows number strings that can be toggled on and off, storing the chosen strings themselves in
 * selectPosition and disabling any number missing from haveContent. Each bind redraws its row from
 * both lists and sets a click listener that updates the list and the row together. getPeopleStr
 * and getPeopleStrAll join the choices in tap order, and a flag plus a preset number let callers
 * mark the grid as active.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.textColor

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder

import kotlinx.android.synthetic.main.item_select_number.view.*

class SelectNumberAdapter:BaseRvAdapter<String>() {
    // Chosen numbers in the order they were tapped, which is the order the join methods output.
    var selectPosition: MutableList<String> = ArrayList()
    // Only numbers in this list can be tapped; any other number is drawn at half alpha and
    // disabled.
    var haveContent: MutableList<String> = ArrayList()

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_select_number
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        holder?.itemView?.tv_select_number_str?.text = item!!
        // A recycled view shows this number's own selection.
        val selected = selectPosition.contains(item)
        holder?.itemView?.tv_select_number_str?.textColor(context, if (selected) R.color.white else R.color.text_gray_car)
        holder?.itemView?.tv_select_number_str?.setBackgroundResource(if (selected) R.drawable.bg_event_btn_one_2 else R.drawable.gray_slelect_num)
        holder?.itemView?.tv_select_number_str?.setOnClickListener {
            // The number is read through adapterPosition at click time, so the toggle follows
            // whatever item this recycled view now shows.
            if (selectPosition.contains(data[holder.adapterPosition])){
                selectPosition.remove(data[holder.adapterPosition])
                holder.itemView.tv_select_number_str.textColor(context,R.color.text_gray_car)
                holder.itemView.tv_select_number_str.setBackgroundResource(R.drawable.gray_slelect_num)
            }else{
                selectPosition.add(data[holder.adapterPosition])
                holder.itemView.tv_select_number_str.textColor(context,R.color.white)
                holder.itemView.tv_select_number_str.setBackgroundResource(R.drawable.bg_event_btn_one_2)
            }

        }
        // A null holder falls to the disabled branch, where every safe call does nothing.
        if (holder != null && haveContent.contains(item)){
            holder?.itemView?.tv_select_number_str?.isEnabled = true
            holder?.itemView?.tv_select_number_str?.alpha = 1f
        }else{
            holder?.itemView?.tv_select_number_str?.isEnabled = false
            holder?.itemView?.tv_select_number_str?.alpha = 0.5f
        }
    }


    fun getPeopleStr(): String {
        var str = ""
        selectPosition.forEach{
            // Every element except the first gets a leading comma, so [3, 1, 5] gives "3,1,5" and
            // an empty list gives "". The check compares values, so a later copy of the first
            // value also gets no comma.
            str = if (selectPosition.first() == it){
                str + it
            }else{
                "$str,$it"
            }
        }
        return str
    }


    fun getPeopleStrAll(): String {
        var str = ""
        selectPosition.forEach{
            // This is the same join with 号 after each number, so [3, 1] gives "3号,1号".
            str = if (selectPosition.first() == it){
                str + it + "号"
            }else{
                str + ","+ it + "号"
            }
        }
        return str
    }


    // Whether the seat grid is the active choice, and the preset seat number ("0" = none).
    private var shown = false
    private var selectNumber = "0"
    fun isShow() = shown
    fun show() { shown = true }
    fun hidden() { shown = false }
    fun getSelectNumber() = selectNumber
    fun setSelectNuber(number: String) { selectNumber = number }
}
