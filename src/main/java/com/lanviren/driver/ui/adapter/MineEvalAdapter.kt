/*
 * Binds each evaluation row with its time, text and a horizontal list built by StartAdapter from
 * the row's fraction. A divider line appears above every row except the first.
 */
package com.lanviren.driver.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.EvalBean

class MineEvalAdapter:BaseRvAdapter<EvalBean.ListBean>() {


    override fun onBindItem(holder: BaseViewHolder?, v: View?, item: EvalBean.ListBean) {
        holder?.run {
            // Both branches set the divider, since a recycled view may come from another position;
            // position 0 hides it, any other shows it.
            if (adapterPosition==0){
                itemView.findViewById<View>(R.id.view_line).apply {
                    gone()
                }
            }else{
                itemView.findViewById<View>(R.id.view_line).apply {
                    visible()
                }
            }
            itemView.findViewById<TextView>(R.id.tv_time).apply {
                text=item.insertTime
            }
            itemView.findViewById<TextView>(R.id.tv_content).apply {
                text=item.content
            }
            // A new layout manager and StartAdapter are set on every bind, so the inner list
            // always reflects the current item's fraction.
            itemView.findViewById<RecyclerView>(R.id.rl_start).apply {
                layoutManager= LinearLayoutManager(this@MineEvalAdapter.context,RecyclerView.HORIZONTAL,false)
                adapter=StartAdapter(item.fraction)
            }

        }
    }

    /**
     * All view types share one layout.
     */
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_mine_eval
    }

}
