/*
 * Shows a pushed order as a dialog so the driver can accept it before a countdown runs out. On
 * creation it starts the map, fetches the order details and starts the countdown. The details
 * request places start and end markers, fills the text fields, draws a route when the order has a
 * destination, and plays a spoken announcement. The confirm button either grabs the order through
 * the server (type 1) or goes straight to the trip screen (type 2). After a successful grab, the
 * order type decides which trip screen opens.
 */
package com.lanviren.driver.ui.main

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView

import cn.sinata.xldutils.activitys.DialogActivity
import cn.sinata.xldutils.utils.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.sysErr
import cn.sinata.xldutils.utils.visible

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
import com.lanviren.driver.netUtls.timeOver
import com.lanviren.driver.ui.UiUtil
import com.lanviren.driver.ui.main.small_cargo.SmallCargoActivity
import com.lanviren.driver.ui.to_city.TripCityActivity
import com.google.gson.Gson

import kotlinx.android.synthetic.main.item_get_order.*
import org.jetbrains.anko.startActivity

class GetOrderFragment : DialogActivity() {

    /**
     * The lazy extras are read from the launching intent on first use. Every request and every
     * screen opened from here depends on orderId and orderType.
     */
    val orderId:String? by lazy {
        intent?.getStringExtra("orderId")
    }
    val orderType:String? by lazy {
        intent?.getStringExtra("orderType")
    }
    /**
     * This is the countdown length in seconds. If the "time" extra is absent, it is -1.
     */
    val timeDown:Int? by lazy {
        intent?.getIntExtra("time",-1)
    }

    /**
     * This selects the dialog mode: 1 means the driver must grab the order, and 2 means only
     * confirm it. Any other value makes the confirm button do nothing.
     */
    val type:Int? by lazy {
        intent?.getIntExtra("type",-1)
    }

    lateinit var aMap:AMap

    override fun setContentLayout(): Int {
       return R.layout.item_get_order
    }

    override fun initView() {

    }

    lateinit var time: CountDownTimer;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map must exist before callOrderDetail runs, because the response handler adds
        // markers to aMap.
        aMap = AMapKit.initMap(savedInstanceState,map_view)
        callOrderDetail()
        var str = "抢单"

        if (type!= null&&type==2){
            str = "确定"
        }
        // The label is copied into a val so the timer lambda captures a fixed string. For example,
        // "抢单" with 15 seconds left shows "抢单15S".
        val strBtn = str
        // The seconds are converted to milliseconds, so 30 becomes 30000. When the callback
        // reports 0 the dialog closes; otherwise the remaining seconds are written onto the
        // confirm button.
        time = timeDown!!.toLong() * 1000 timeOver { time:Int->
            if(time==0){
                finish()
            }else{
                tv_sure.text = "${strBtn+time}S"
            }
        }
        tv_close.clickDelay {

            finish()
        }
        // With type 1, the button sends the grab request. With type 2, it closes this dialog and
        // opens TripActivity without contacting the server.
        tv_sure.clickDelay {
            if (type==null||type!=1){
                if (type!=null&&type==2){
                    onBackPressed()
                    startActivity<TripActivity>(
                        "orderId" to orderId,
                        "orderType" to orderType
                    )
                }
            }else
                showGetOrder()
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled so its callback cannot call finish() or touch tv_sure after the
        // activity is gone.
        time.cancel()
    }

    /**
     * The request sends the order keys plus the driver's current position. Both orderId and
     * orderType must be present, or the !! operators throw.
     */
    private fun callOrderDetail() {
        val params = getMapByAny()
        params.put("orderId",orderId!!)
        params.put("orderType",orderType!!)
        params.put("lat",MyApplication.location.latitude)
        params.put("lon",MyApplication.location.longitude)
        callNet(Api.queryPushOrder,params){
            val orderBean = Gson().fromJson(it,OrderBean::class.java)
            val data = orderBean.data
            sysErr(data)
            //添加起始点
            val startView = createView(R.layout.item_map_market, this@GetOrderFragment)
            val endView = createView(R.layout.item_map_market, this@GetOrderFragment)
            startView.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.starting_point)
            endView.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
            AMapKit.addMarker(aMap,data.startLat,data.startLon,startView,"")
            AMapKit.addMarker(aMap,data.endLat,data.endLon,endView,"")

            tv_time.text = data.travelTime
            tv_car_type.text = "${UiUtil.getNameByType(orderType!!)}订单"

            // The remark is hidden when it is null or empty. The end address and the
            // total-distance label are hidden together when there is no end address.
            tv_remark.visibility =  if(data.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
            tv_end.visibility =  if(data.endAddress.isNullOrEmpty()) View.GONE else View.VISIBLE
            tv_tance.visibility =  if(data.endAddress.isNullOrEmpty()) View.GONE else View.VISIBLE
            if(!data.remark.isNullOrEmpty()){
                tv_remark.text = data.remark
            }
            if (orderType=="1"){
                tv_money.gone()
            }
            // Types 4 and 5 use the cargo layout: the tip line and remark give way to the contact,
            // the cargo count and an urgent fee. cargoType "1" picks the small-item label, and any
            // other value picks the large-item label.
            if (orderType=="5"||orderType=="4"){
                tv_money.gone()
                tv_remark.gone()
                tv_name.visible()
                tv_cargo_num.visible()
                tv_cargo_money.visible()
                tv_name.text="${data.nickName}-${data.phone}"
                val cargoName = if (data.cargoType=="1") "普通小件X" else "普通大件X"
                tv_cargo_num.text = "$cargoName${data.peopleNumber}"
                // The fee line stays visible only for a positive tipMoney, formatted by doubleTwo.
                // A null or zero value hides it.
                if (data.tipMoney!=null&&data.tipMoney>0){
                    tv_cargo_money.text = "${data.tipMoney.doubleTwo()}元加急费"
                }else{
                    tv_cargo_money.gone()
                }
            }
            tv_start.text = data.startAddress
            tv_end.text = data.endAddress
            tv_money.text = "${data.tipMoney}元小费"
            tv_reassign.text = data.type
            tv_reassign.visibility = if (!data.type.isNullOrEmpty()) View.VISIBLE else View.GONE

            // A route and a total distance exist only when both end coordinates are present. The
            // route callback fills the distance label and builds the spoken text.
            if (data.endLat != null&&data.endLon != null) {
                AMapKit.drawLineAndMove(
                    this@GetOrderFragment,
                    aMap,
                    LatLng(data.startLat, data.startLon),
                    LatLng(data.endLat, data.endLon),
                    100
                )

                AMapKit.initRouteLine(
                    this@GetOrderFragment,
                    LatLng(data.startLat, data.startLon),
                    LatLng(data.endLat, data.endLon)
                ) { latLngs, tance, time ->
                    tv_tance.text = "全程约${AMapKit.getTance(tance)}"
                    MyApplication.tTsManager.setVideoText(
                        "收到新的${UiUtil.getNameByType(orderType!!)}订单，" +
                                "从${data.startAddress}出发，全程约${AMapKit.getTance(tance)}"
                    )

                }
            }else{//没有目的地，不需要规划路线
                // Without a destination, the camera centres on the start point, and the
                // announcement omits the distance.
                AMapKit.moveCamera(aMap,LatLng(data.startLat, data.startLon))
                MyApplication.tTsManager.setVideoText(
                                            "收到新的${UiUtil.getNameByType(orderType!!)}订单，" +
                                                    "从${data.startAddress}出发"
                                        )
            }
            //上车点的距离
            AMapKit.initRouteLine(
                this@GetOrderFragment,
                LatLng(MyApplication.location.latitude,MyApplication.location.longitude),
                LatLng(data.startLat, data.startLon)
            ) { latLngs, tance, time ->
                tv_title.text = "距您约${AMapKit.getTance(tance)}"
            }
        }
    }

    /**
     * The grab request sends only orderId and orderType. Only on success does the dialog close and
     * open the trip screen. Order types other than 1 to 5 close the dialog without opening
     * anything.
     */
    fun showGetOrder() {
        val params = getMapByAny()
        params.put("orderId",orderId!!)
        params.put("orderType",orderType!!)
        callNet(Api.grabOrder,params){
            Toast.create(this@GetOrderFragment).show("抢单成功")
            onBackPressed()
            when(orderType){
                "1","2"->{
                    startActivity<TripActivity>(
                        "orderId" to orderId,
                        "orderType" to orderType
                    )
                }
                "3"->{
                    startActivity<TripCityActivity>(
                        "orderId" to orderId,
                        "orderType" to orderType
                    )
                }
                "4","5"->{
                    startActivity<SmallCargoActivity>(
                        "orderId" to orderId,
                        "orderType" to orderType
                    )
                }

            }
        }
    }

}
