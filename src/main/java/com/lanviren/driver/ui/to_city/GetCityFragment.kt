/*
 * Shows a pushed order in a dialog-style screen. onCreate binds the map and the buttons, then
 * callOrderDetail fetches the order using the ids from the intent and the driver's current
 * location. The reply fills in the markers, labels, route distances and a spoken announcement.
 * Confirming opens TripCityActivity with the same ids and closes this screen, while closing only
 * finishes it. aMap must be set before the reply arrives, because the callback draws on it.
 */
package com.lanviren.driver.ui.to_city

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import cn.sinata.xldutils.activitys.DialogActivity
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.sysErr

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.lanviren.driver.R
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.bean.OrderBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.createView
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.UiUtil
import com.google.gson.Gson

import kotlinx.android.synthetic.main.item_get_order.*
import kotlinx.android.synthetic.main.item_map_market.view.*
import org.jetbrains.anko.startActivity

class GetCityFragment : DialogActivity() {
    /**
     * Both extras are read lazily from the launching intent. callOrderDetail force-unwraps them,
     * so a missing extra throws when the query is built.
     */
    val orderId by lazy { intent?.getStringExtra("orderId") }
    val orderType by lazy { intent?.getStringExtra("orderType") }
    override fun setContentLayout(): Int = R.layout.item_get_order
    lateinit var aMap: AMap
    override fun initView() {

    }

    lateinit var time: CountDownTimer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This assignment must come before callOrderDetail, because the reply callback adds
        // markers to aMap and an unassigned lateinit would throw.
        aMap = AMapKit.initMap(savedInstanceState, map_view)
        tv_sure.text = "确定"
        tv_close.clickDelay { finish() }
        callOrderDetail()
        tv_sure.clickDelay {
            // The same orderId and orderType are forwarded, so the trip screen works on the order
            // shown here.
            startActivity<TripCityActivity>("orderId" to orderId, "orderType" to orderType)
            finish()
        }
    }

    private fun callOrderDetail() {
        val map = getMapByAny()
        map["orderId"] = orderId!!
        map["orderType"] = orderType!!
        // The current location is sent with the query and reused below as the origin of the
        // driver-to-pickup route.
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(this, Api.queryPushOrder, map) {
            // Every field shown below comes from this parsed data object.
            val data = Gson().fromJson(it, OrderBean::class.java).data
            sysErr(this, data)
            val mapStartView = createView(R.layout.item_map_market, this)
            val mapEndView = createView(R.layout.item_map_market, this)
            mapStartView.iv_img.setImageResource(R.mipmap.starting_yellow_point)
            mapEndView.iv_img.setImageResource(R.mipmap.end_point)
            AMapKit.addMarker(aMap, data.startLat, data.startLon, mapStartView, "")
            AMapKit.addMarker(aMap, data.endLat, data.endLon, mapEndView, "")
            tv_time.text = data.travelTime
            tv_car_type.text = "${UiUtil.getNameByType(orderType!!)}订单"
            // Type "3" gets a people icon beside tv_money, while type "1" hides tv_money entirely
            // further down.
            if (orderType!! == "3") {
                tv_money.setDrawableLeft(R.mipmap.icon_people_gray)
            }
            // An empty remark hides the view, and only a non-empty remark is written into it.
            tv_remark.visibility = if (data.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!data.remark.isNullOrEmpty()) {
                tv_remark.text = data.remark
            }
            if (orderType == "1") {
                tv_money.gone()
            }
            tv_start.text = data.startAddress
            tv_end.text = data.endAddress
            // tv_money shows the people count, so for example 2 becomes "2人".
            tv_money.text = "${data.people}人"
            tv_reassign.text = data.type
            // A line is drawn between start and end, and the camera is moved with 100 passed
            // through to AMapKit.
            AMapKit.drawLineAndMove(this, aMap, LatLng(data.startLat, data.startLon), LatLng(data.endLat, data.endLon), 100)
            // Route of the trip itself: start to end
            AMapKit.initRouteLine(this, LatLng(data.startLat, data.startLon),
                    LatLng(data.endLat, data.endLon)) { latList, distance, time ->
                tv_tance.text = "全程约${AMapKit.getTance(distance)}"
                // The announcement is spoken only after route planning returns a distance, so it
                // comes after the rest of the screen is filled.
                MyApplication.tTsManager.setVideoText("收到新的${UiUtil.getNameByType(orderType!!)}订单，从${data.startAddress}出发，全程约${AMapKit.getTance(distance)}")
            }
            // Route from the driver's current location to the pickup point
            AMapKit.initRouteLine(this, LatLng(MyApplication.location.latitude, MyApplication.location.longitude),
                    LatLng(data.startLat, data.startLon)) { latList, distance, time ->
                tv_title.text = "距您约${AMapKit.getTance(distance)}"
            }
        }
    }
}
