/*
 * Lists notices from the shared queryNotices endpoint with type 1 in the request, parsing each
 * response into MsgSysBean rows for MsgNoticeAdapter. MsgActivity calls clearAllData from its
 * clear callback.
 */
package com.lanviren.driver.ui.mine

import android.view.View
import com.lanviren.driver.bean.MsgSysBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.MsgNoticeAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class MsgNoticeFragment : BaseRecyclerFragment<MsgSysBean.DataBean>(MsgNoticeAdapter()) {

    override fun pathUrl(): String {
        return Api.queryNotices
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny().apply {
            // Type 1 sets these notices apart from MsgSysFragment, which calls the same endpoint
            // with type 2.
            put("type", 1)
        }
    }

    override fun getDatas(response: String): MutableList<MsgSysBean.DataBean> {
        val sysBean = gson.fromJson(response, MsgSysBean::class.java)
        return sysBean.data
    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun initView() {

    }

    /**
     * Empties the adapter's backing list in place and redraws without sending a new request.
     */
    fun clearAllData(){
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

}
