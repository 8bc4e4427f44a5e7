/*
 * Fills each departure row with start time, driver name and avatar, plate, car brand and colour,
 * rating, seat count and per-person price. When the plate is null or empty, it shows the hint view
 * and hides the content block instead.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.doubleOne
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColorBuild
import cn.sinata.xldutils.utils.visible

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.SelectClassBean
import com.lanviren.driver.utils.glide.GlideUtil
import kotlinx.android.synthetic.main.item_select_class.view.*

class SelectClassAdapter : BaseRvAdapter<SelectClassBean.DataBean>() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_select_class

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SelectClassBean.DataBean?) {
        holder?.apply {
            // The text after the first six characters, which are four heading characters, the
            // newline and 约, is the time itself. So the range 6 to str.length passed to
            // setColorBuild covers just the time value.
            val str = "发车时间\n约${item!!.startTime}"
            itemView.tv_title_time.setColorBuild(context, str, R.color.main_color_orange, 6, str.length)
            itemView.tv_name.text = item.name
            GlideUtil.loady(context, item.headImgUrl, itemView.iv_cricle)
            itemView.tv_licence.text = item.carLicensePlate
            itemView.tv_info_car.text = "${item.brand} · ${item.carColor}"
            itemView.tv_star.text=item.evaluate.doubleOne().toString()
            itemView.tv_max_num.text = "可乘人数${item.number}"
            itemView.tv_people_num.text = "¥${item.price}/人"
            // Both branches set both views, so a recycled row never keeps the visibility left by a
            // previous item.
            if (item.carLicensePlate.isNullOrEmpty()) {
                itemView.tv_hint.visible()
                itemView.rl_content.gone()
            } else {
                itemView.tv_hint.gone()
                itemView.rl_content.visible()
            }
        }
    }
}
