/*
 * Lists the driver's evaluations through BaseRecyclerFragment. It supplies the Api.queryEvaluate
 * path and parameters, and getDatas turns each response into EvalBean list rows for
 * MineEvalAdapter. A header added in init shows the score handed over by MineEvalActivity.
 */
package com.lanviren.driver.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.utils.getFormatOne
import com.lanviren.driver.R
import com.lanviren.driver.bean.EvalBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.MineEvalAdapter
import com.belrerix.emanagercar.ui.base.BaseRecyclerFragment

class MineEvalFragment : BaseRecyclerFragment<EvalBean.ListBean>(MineEvalAdapter()) {
    override fun onItemClick(view: View, position: Int) {

    }

    override fun pathUrl(): String {
        return Api. queryEvaluate
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny()
    }

    /**
     * MineEvalActivity sets this before adding the fragment; it stays empty otherwise.
     */
    var score = ""
    override fun getDatas(response: String): MutableList<EvalBean.ListBean> {
        return gson.fromJson(response, EvalBean::class.java).data.list
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun init() {
        super.init()
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_top_mine_eval, null)
        addTopView(inflate)
        // The score text is parsed before formatting: "4.5" becomes 4.5, while an empty or
        // non-numeric string becomes null.
        requireView().findViewById<TextView>(R.id.tv_start_num).text = score.toDoubleOrNull().getFormatOne()
    }

    override fun initView() {
    }

}
