/*
 * Lists system messages from queryNotices with type 2, parsing MsgSysBean rows into MsgSysAdapter.
 * Apart from the type value and the adapter, it matches MsgNoticeFragment.
 */
package com.lanviren.driver.ui.mine

import android.view.View
import com.lanviren.driver.bean.MsgSysBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.MsgSysAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class MsgSysFragment : BaseRecyclerFragment<MsgSysBean.DataBean>(MsgSysAdapter()) {

    override fun pathUrl(): String {
        return Api.queryNotices
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny().apply {
            // The endpoint is the same as for the notice tab, so only this value, 2 instead of 1,
            // selects system messages.
            put("type", 2)
        }
    }

    override fun getDatas(response: String): MutableList<MsgSysBean.DataBean> {
        val sysBean = gson.fromJson(response, MsgSysBean::class.java)
        return sysBean.data
    }

    override fun onItemClick(view: View, position: Int) {

    }

    /**
     * Only delegates to the base init, so it behaves as if init were not overridden.
     */
    override fun init() {
        super.init()
    }

    /**
     * Called from MsgActivity's clear callback, this clears adapter data in place and notifies, so
     * the server is not asked again.
     */
    fun clearAllData(){
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    override fun initView() {

    }


}
