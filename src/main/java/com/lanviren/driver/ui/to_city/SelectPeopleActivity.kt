/*
 * Shows the passengers of one city order and lets the driver pick some of them for reassignment.
 * The overrides give the base recycler activity its URL, its request parameters and its response
 * parsing. The confirm button sends the selected ids and orderType to Api.queryReassignMoney. The
 * reply then decides whether ReassignActivity opens straight away or only after a fee dialog, and
 * either way this screen then finishes.
 */
package com.lanviren.driver.ui.to_city

import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.clickDelay

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRecyclerActivity
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.bean.OrderCityBean
import com.lanviren.driver.bean.RessignBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.createView
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.adapter.SelectPeopleAdapter
import com.lanviren.driver.ui.main.ReassignActivity

import org.jetbrains.anko.startActivity

class SelectPeopleActivity : BaseRecyclerActivity<OrderCityBean.CityDataBean>() {

    /**
     * Intent extras are read once, on first access; orderType is passed on to both the fee query
     * and ReassignActivity.
     */
    val orderType by lazy { intent.getStringExtra("orderType") }
    val orderId by lazy { intent.getStringExtra("orderId") }
    val money by lazy { intent.getStringExtra("money") }
    override fun getDatas(t: String): MutableList<OrderCityBean.CityDataBean> {
        // Parses the whole response but keeps only data.orders as the list rows.
        val bean = gson.fromJson(t, OrderCityBean::class.java)
        return bean.data.orders
    }

    override fun pathUrl(): String {
        return Api.queryCityOrderInfo
    }

    override fun mapObject(): HashMap<String, Any> {
        return getMapByAny().apply {
            // The orderId extra scopes the list query to this order's passengers.
            put("orderId", orderId)
        }
    }

    override fun setOnItemClickListener(view: View, position: Int) {

    }

    /**
     * Lazy, so that getAdapter and the confirm handler share one instance and therefore one
     * selection state.
     */
    val selectAdapter by lazy {
        SelectPeopleAdapter()
    }

    override fun getAdapter(): BaseRvAdapter<OrderCityBean.CityDataBean> {
        return selectAdapter
    }

    override fun getlayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun initView() {
        setTitleText("选择乘客")
        val view = createView(R.layout.view_btn_sure, this)
        addMainBottomViewSimple(view)
        view.findViewById<TextView>(R.id.tv_sure_view).clickDelay {
            // Returns early when nothing is selected, so no fee query is sent without ids.
            if (selectAdapter.selectIds().isNullOrEmpty()) {
                Toast.makeText(this, "请选择乘客", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val map = getMapByAny().apply {
                // The selected ids go under the same orderId key that the list query used for the
                // single order id.
                put("orderId", selectAdapter.selectIds())
                put("orderType", orderType)
            }
            callNet(this, Api.queryReassignMoney, map) {
                val bean = gson.fromJson(it, RessignBean::class.java)
                val data = bean.data
                // A non-empty amount means a reassign fee applies and has to be confirmed first
                when {
                    data.amount.isNullOrEmpty() -> {
                        // With no fee, reassignment opens directly, and no money extra is passed.
                        startActivity<ReassignActivity>(
                            "orderId" to selectAdapter.selectIds(),
                            "orderType" to orderType
                        )
                        // Finishing removes this screen from the back stack, so going back from
                        // ReassignActivity skips it.
                        finish()
                    }
                    else -> {
                        // The cancel callback is empty, so only the sure action opens
                        // ReassignActivity, and it also passes the amount as the money extra.
                        DialogUtil.getDelAndSureDialog(
                            this,
                            "现在改派将收取${data.amount}元改派费，您是否要进行改派？",
                            {},
                            clickSure = {
                                startActivity<ReassignActivity>(
                                    "orderId" to selectAdapter.selectIds(),
                                    "orderType" to orderType,
                                    "money" to "${data.amount}"
                                )
                                finish()
                            }
                        )
                    }
                }
            }
        }

    }

    override fun setOnclick() {

    }
}
