/*
 * Lists site names and, when one is tapped, posts a BaseEvent on the default EventBus carrying
 * code 10025, the site name, its id as text and parentName.
 */
package com.lanviren.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.clickDelay

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.SitePointBean
import kotlinx.android.synthetic.main.item_select_city_detail.view.*

import org.greenrobot.eventbus.EventBus

class SelectCityDetailAdapter : BaseRvAdapter<SitePointBean.DataBean.SitesBean>() {

    /**
     * Set by the owner. It is read when the click fires, not at bind time, so the latest value is
     * sent.
     */
    var parentName=""
    override fun getLayoutResId(viewType: Int): Int =R.layout.item_select_city_detail

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: SitePointBean.DataBean.SitesBean?) {
        holder?.apply {
            // item must be non-null; the !! throws otherwise.
            itemView.tv_name.text=item!!.name
            itemView.tv_name.clickDelay {
                // announce the picked site with its id and parent name
                EventBus.getDefault().post(BaseEvent(10025,item.name,item.id.toString(),parentName))
            }
        }
    }

}
