/*
 * Lists the user's cars: callcarAll requests Api.queryMyCar, parses the JSON into MyCarBean, shows
 * the current car text and replaces the adapter's rows; it runs once from initView and again when
 * a BaseEvent with code 10005 arrives, while the add button opens AddCarActivity.
 */
package com.lanviren.driver.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.MyCarBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.ChangeCarAdapter
import kotlinx.android.synthetic.main.activity_change_car.*
import org.jetbrains.anko.startActivity

class ChangeCarActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_change_car)
    }

    /**
     * Built on first access, which is initView attaching it to rcy_car.
     */
    val adapter by lazy {
        ChangeCarAdapter()
    }

    override fun initView() {
        titleText = "更换车辆"
        rcy_car.layoutManager = LinearLayoutManager(this)
        rcy_car.adapter = adapter
        callcarAll()
    }

    private fun callcarAll() {
        callNet(Api.queryMyCar, getMapByAny()) {
            val carInfoBean = gson.fromJson(it, MyCarBean::class.java)
            // A null or empty car leaves tv_car_info showing its previous text.
            if (!carInfoBean.data.car.isNullOrEmpty()) {
                tv_car_info.text = carInfoBean.data.car
            }
            // Clearing first makes each reload replace the rows instead of appending a second
            // copy.
            adapter.data.clear()
            adapter.data.addAll(carInfoBean.data.list)
            adapter.notifyDataSetChanged()
        }
    }

    override fun setOnclick() {
        tv_add_car.setOnClickListener {
            startActivity<AddCarActivity>()
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // Reload the car list when event 10005 arrives
        when (event!!.code) {
            10005 -> {
                callcarAll()
            }
        }
    }
}
