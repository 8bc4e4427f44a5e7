/*
 * Shows one order's trip to a driver. It loads the order, puts pickup, start, end and car markers
 * on a map, and sets the title, slide-button text, route line and car label from the order's
 * state: 2 and 3 heading to pickup, 4 waiting, 5 and 6 carrying the passenger. callOrder fills
 * orderBean, then showUi and showStatueMapUI build the markers through getAllMark and reveal the
 * ones that state needs, while location updates move the car marker and redraw the route. A
 * handler re-polls the order state every three seconds, and a one-second RxJava counter shows the
 * waiting time in state 4. onDestroy stops both and unregisters the cancel listener, and the
 * button handlers do nothing until orderBean is set.
 */
package com.lanviren.driver.ui.main

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.sinata.xldutils.utils.Utils
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColorBuild
import cn.sinata.xldutils.utils.visible

import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.base.gaode.gpsnav.GPSNaviActivity
import com.lanviren.driver.bean.OrderBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.createView
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.utils.DateUtil
import com.lanviren.driver.utils.EasePopup.EasyPopup
import com.lanviren.driver.utils.MyUtils
import kotlin.jvm.internal.Ref
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_trip.*
import kotlinx.android.synthetic.main.dialog_select_pay_type.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class TripActivity : MyBaseActivity() {
    /**
     * Read once from the launching intent on first use; orderType and orderId go into every
     * request map built in this class and into MyApplication's current-order fields.
     */
    val orderType by lazy {
        intent.getStringExtra("orderType")
    }
    val orderId by lazy {
        intent.getStringExtra("orderId")
    }
    /**
     * Set only when the order query returns. Click handlers check isInitialized first, and the
     * location listener relies on carMarker staying null until then.
     */
    lateinit var orderBean: OrderBean
    lateinit var aMap: AMap
    /**
     * The route polyline now on the map; addline replaces it and closeLine removes it.
     */
    var markerLine: Polyline? = null
    /**
     * Pickup marker at the order's start coordinates; startMarker sits on the same point with a
     * different icon and is shown in states 5 and 6 instead of 2 and 3.
     */
    var makeMarker: Marker? = null
    var startMarker: Marker? = null
    var endMarker: Marker? = null
    /**
     * Follows the driver's location, and its icon carries the distance, time or waiting text for
     * the current state.
     */
    var carMarker: Marker? = null
    override fun setOnclick() {
    }

    override fun setContentView() {
        setContentView(R.layout.activity_trip)
    }

    override fun initView() {
        // Placeholder listing all four stage titles until showStatueMapUI sets the one for the
        // loaded order.
        setTitleText("准备出发-去接客户-等待客户-服务中")
        tv_Right.text = "申请改派"
        // The order query is asynchronous, so the listeners registered next can fire before
        // orderBean exists.
        callOrder()
        initMineLocation()
        onclick()
        addSockectCancel()
        MyApplication.instance!!.initUpPoint()


    }

    private fun addSockectCancel() {
        checkOrderStatue()

        //设置取消订单的socket
        MyApplication.addOrderView(cancelView)
    }

    /** Hears the order's cancellation while this screen is open; onDestroy removes it. */
    private val cancelView by lazy { SockectCancelOrderStatueView(this) }

    /**
     * Sends the order's id and type to the state endpoint through OrderStateCallback, then
     * schedules itself again on handler. The next poll is queued whatever the reply is, so polling
     * runs every 3000 ms until onDestroy clears the handler's queue.
     */
    fun checkOrderStatue() {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        callNet(
            this,
            false,
            Api.orderStateSocket,
            map,
            OrderStateCallback(this)
        )//每3秒获取一次状态
        handler?.postDelayed({
            checkOrderStatue()
        }, 3000)
    }

    /**
     * Created on the thread that builds the activity and carries the polling loop; onDestroy
     * removes all of its callbacks.
     */
    var handler: Handler? = Handler()
    /**
     * Both exit paths post event 11020 before closing the screen.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(BaseEvent(11020))
        super.onBackPressed()
    }

    override fun finish() {
        EventBus.getDefault().post(BaseEvent(11020))
        super.finish()
    }

    private fun onclick() {
        tv_Right.clickDelay(ReassignAction(this))
        //地图移动
        iv_move.setOnClickListener {
            // Frames the markers that matter for the current state: car and pickup, car only, or
            // car and destination. Before the order has loaded, these buttons do nothing.
            if (!::orderBean.isInitialized) return@setOnClickListener
            // Each branch calls moveCamera with the positions to frame. An orderState outside 2 to
            // 6 matches no branch, so the button does nothing.
            when (orderBean.data.orderState) {
                2, 3 -> {
                    AMapKit.moveCamera(
                        aMap,
                        makeMarker!!.position,
                        carMarker!!.position
                    )
                }
                4 -> {
                    AMapKit.moveCamera(aMap, carMarker!!.position)

                }
                5, 6 -> {
                    when {
                        endMarker == null -> { //没有终点
                            AMapKit.moveCamera(aMap, carMarker!!.position)
                        }
                        else -> {
                            AMapKit.moveCamera(
                                aMap,
                                carMarker!!.position,
                                endMarker!!.position
                            )
                        }

                    }
                }
            }
        }
        //报警
        iv_police.clickDelay {
            if (!::orderBean.isInitialized) return@clickDelay
            // Dials the emergency number that came with the order.
            MyUtils.getInstans().CallPhone(
                this,
                orderBean.data.emergencyCall
            );
        }
        //导航
        iv_to_gd.clickDelay {
            if (!::orderBean.isInitialized) return@clickDelay
            // Navigation always starts from the car marker. The target is the pickup in states 2
            // and 3 and the destination in 5 and 6; state 4 has no target and only shows a
            // message.
            when (orderBean.data.orderState) {
                2, 3 -> {
                    startActivity<GPSNaviActivity>(
                        "start" to carMarker!!.position,
                        "end" to makeMarker!!.position
                    )
                }
                4 -> {
                    showToast("没有终点，无法导航")
                }
                5, 6 -> {
                    when {
                        endMarker == null -> { //没有终点
                            toast("暂无终点")
                        }
                        else -> {
                            startActivity<GPSNaviActivity>(
                                "start" to carMarker!!.position,
                                "end" to endMarker!!.position
                            )
                        }

                    }
                }
            }
        }
        //滑动按钮
        slide_btn.setOnSwipeListener(SlideSwipeAction(this))
        //电话
        iv_phone.clickDelay {
            // Calls the customer's phone number from the loaded order.
            if (!::orderBean.isInitialized) return@clickDelay
            Utils.callPhone(this, orderBean.data.phone)

        }

    }


    /**
     * Reports a state change for this order together with the driver's position. click is handed
     * to StatueCallback and clickFail to StatueFailCallback, which get the server's response.
     */
    internal fun callStatue(
        state: Int,
        click: () -> Unit,
        clickFail: () -> Unit
    ) {
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["state"] = state
        // The coordinates are read from MyApplication.location at call time, not from a new fix.
        map["lat"] = MyApplication.location.latitude
        map["lon"] = MyApplication.location.longitude
        callNet(
            this,
            Api.process,
            map,
            StatueCallback(click),
            StatueFailCallback(clickFail)
        )
    }


    /** The trip whose fee the payment-type choice is for. */
    class MoneyTypeDialogCallback(val activity: TripActivity)

    /**
     * Opens the payment-type popup over the window's decor view. The Ref boxes are Kotlin's
     * mutable holders, so the separate listener classes can read and change the same popup and the
     * same payType.
     */
    internal fun showMoneyTypeDialog() {
        // The listeners share the popup and the chosen payment type (1 until another is chosen).
        val payTypePop = Ref.ObjectRef<EasyPopup>()
        payTypePop.element = DialogUtil.getPopupwindow(this, R.layout.dialog_select_pay_type)
        val payType = Ref.IntRef().apply { element = 1 }
        payTypePop.element?.run {  //选择支付方式
            showDown(window.decorView)
            //关闭
            contentView.tv_cancel.setOnClickListener(CancelPayClickListener(payTypePop))
            //确定
            contentView.tv_ok.setOnClickListener(
                PayOkClickListener(
                    this@TripActivity,
                    payTypePop,
                    payType
                )
            )
            //选择
            contentView.tv_select_ok.setOnClickListener(
                SelectOkClickListener(
                    payTypePop,
                    payType
                )
            )
            contentView.tv_select_or.setOnClickListener(
                SelectOrClickListener(
                    payTypePop,
                    payType
                )
            )
        }

    }

    //*************************************地图和点添加************************************************
    private fun initMineLocation() {
        // Each non-null fix is stored in MyApplication.aMapLocation and moves the car marker.
        // State 4 redraws nothing because no route is shown while waiting.
        AMapKit.initLocation(this,
            AMapLocationListener {
                if (it != null) {
                    MyApplication.aMapLocation = it
                    carMarker?.position = LatLng(it.latitude, it.longitude)
                }
                // A fix before the order has loaded (no markers yet) only records the position. It
                // passes false so periodic location updates redraw the route without moving the
                // camera.
                if (carMarker == null) return@AMapLocationListener
                // Reaching this line means carMarker exists, which only happens after getAllMark,
                // so orderBean is already set.
                when (orderBean.data.orderState) {
                    2, 3 -> {
                        changeCarThree(false)
                    }
                    5, 6 -> {
                        changeCarFive(false)
                    }
                }
            })
    }

    /**
     * Does nothing until both the pickup and car markers exist. Otherwise it plans a route from
     * pickup to car; in the route callback it labels the car with the distance to pickup, replaces
     * the drawn line and, when isMove is true, frames both points.
     */
    private fun changeCarThree(isMove: Boolean) {
        if (makeMarker != null && carMarker != null) {
            AMapKit.initRouteLine(
                this,
                makeMarker!!.position,
                carMarker!!.position,
                { allLine, distance, time ->
                    val creatCarView = creatCarView(
                        "距预约点${(AMapKit.getTance(
                            distance
                        ))}"
                    )
                    carMarker!!.setIcon(
                        AMapKit.getIcon(
                            creatCarView
                        )
                    )
                    addline(allLine)
                    if (isMove) {
                        AMapKit.moveCamera(aMap, makeMarker!!.position, carMarker!!.position)
                    }
                })
        }
    }

    /**
     * With no destination marker, the car gets a plain icon and no route is drawn. Otherwise the
     * route from car to destination labels the car with the remaining distance and minutes; toInt
     * drops any fraction of time, so 4.9 minutes shows as 4.
     */
    private fun changeCarFive(isMove: Boolean) {
        when {
            carMarker == null || endMarker == null -> {
                val creatCarView = creatCarView()
                carMarker?.setIcon(AMapKit.getIcon(creatCarView))
                if (isMove) AMapKit.moveCamera(aMap, carMarker!!.position)
            }
            else -> {
                AMapKit.initRouteLine(
                    this,
                    carMarker!!.position,
                    endMarker!!.position,
                    { allLine, distance, time ->
                        addline(allLine)
                        val creatCarView = creatCarView(
                            "剩余${(AMapKit.getTance(
                                distance
                            ))}\n预计还需${(time).toInt()}分钟"
                        )

                        carMarker!!.setIcon(
                            AMapKit.getIcon(
                                creatCarView
                            )
                        )
                        if (isMove) {
                            AMapKit.moveCamera(
                                aMap,
                                carMarker!!.position,
                                endMarker!!.position
                            )
                        }
                    })
            }
        }
    }

    /**
     * Records this order as the current one in MyApplication before the query runs. The reply is
     * parsed with gson into orderBean and rendered.
     */
    private fun callOrder() {
        MyApplication.currentOrderId = orderId
        MyApplication.currentOrderType = orderType
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        //查询订单
        callNet(this, Api.queryOrderInfo, map) {
            orderBean = gson.fromJson(it, OrderBean::class.java)
            showUi(orderBean)
        }
    }

    /**
     * A null order leaves the screen untouched.
     */
    private fun showUi(orderBean: OrderBean?) {
        if (orderBean != null) {
            tv_name.text = orderBean.data.nickName
            tv_car_num.text = "${orderBean.data.historyNum}次乘车"
            tv_time.text = orderBean.data.travelTime_

            tv_start_address.text = orderBean.data.startAddress
            tv_end_address.text = orderBean.data.endAddress
            tv_end_address.visibility = if (orderBean.data.endAddress.isNullOrEmpty()) View.GONE
            else View.VISIBLE

            // For orderType "1" the tip view is hidden, though its text is still filled in.
            if (orderType == "1") tv_red_money.gone()
            tv_red_money.text = "${orderBean.data.tipMoney}元红包"
            //设置地图等UI
            showStatueMapUI(orderBean)
        }
    }

    /**
     * Each of the four markers is created only on the first call, but all markers and the route
     * line are hidden on every call. showStatueMapUI therefore starts from a blank map and reveals
     * only what the state needs. The car marker starts at MyApplication.location.
     */
    private fun getAllMark(orderBean: OrderBean) {
        if (makeMarker == null) {
            val view = createView(R.layout.item_map_market_make, this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.trip_yuyue)
            makeMarker = AMapKit.addMarker(
                aMap, orderBean.data.startLat, orderBean.data.startLon,
                view, ""
            )
        }
        makeMarker!!.isVisible = false
        if (startMarker == null) {
            val view = createView(R.layout.item_map_market, this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.starting_point)
            startMarker = AMapKit.addMarker(
                aMap, orderBean.data.startLat, orderBean.data.startLon,
                view, ""
            )
        }
        startMarker!!.isVisible = false
        if (endMarker == null) {
            val view = createView(R.layout.item_map_market, this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
            endMarker = AMapKit.addMarker(
                aMap, orderBean.data.endLat, orderBean.data.endLon,
                view, ""
            )
        }
        endMarker?.isVisible = false
        if (carMarker == null) {
            val creatCarView = creatCarView("")
            carMarker = AMapKit.addMarker(
                aMap, MyApplication.location.latitude, MyApplication.location.longitude,
                creatCarView, ""
            )
        }
        carMarker!!.isVisible = false

        markerLine?.isVisible = false
    }

    /**
     * One of three car-icon builders: this one shows content as a label, the no-argument one hides
     * the label, and creatCarViewHint colours part of its label.
     */
    fun creatCarView(content: String): View {
        val view = createView(R.layout.item_map_market, this)
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        view.findViewById<TextView>(R.id.tv_hint).visible()
        view.findViewById<TextView>(R.id.tv_hint).text = content
        return view
    }

    fun creatCarView(): View {
        val view = createView(R.layout.item_map_market, this)
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        view.findViewById<TextView>(R.id.tv_hint).gone()
        return view
    }

    /**
     * The 4 passed to setColorBuild matches the four-character prefix that startTimeStart puts
     * before the formatted waiting time.
     */
    fun creatCarViewHint(content: String): View {
        val view = createView(R.layout.item_map_market, this)
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        view.findViewById<TextView>(R.id.tv_hint).visible()
        view.findViewById<TextView>(R.id.tv_hint)
            .setColorBuild(this,
                content,
                R.color.main_yellow_qia,
                4,
                content.length
            )
        return view
    }

    /**
     * Run from showUi. getAllMark hides everything first, then each state turns on its markers,
     * button text, title and timers. The reassign button is hidden when reassign is 1, and always
     * in states 5 and 6.
     */
    internal fun showStatueMapUI(orderBean: OrderBean) {
        getAllMark(orderBean)

        tv_Right.visible()
        //状态是2 3 时地图显示makeMarker  5 6 的时候显示终点marker
        when (orderBean.data.orderState) {
            2, 3 -> {
                if (orderBean.data.reassign == 1) {
                    tv_Right.gone()
                }
                iv_to_gd.visible()
                makeMarker?.isVisible = true
                carMarker?.isVisible = true;
                changeCarThree(true)
                // Leaving the waiting state stops the wait counter.
                closeTimeStart()
                if (orderBean.data.orderState == 2) {
                    slide_btn.changeButtonText("出发前往预约地点")
                    setTitleText("准备出发")
                } else {
                    slide_btn.changeButtonText("到达预约地点")
                    setTitleText("去接客户")
                }
            }
            4 -> {
                if (orderBean.data.reassign == 1) {
                    tv_Right.gone()
                }
                iv_to_gd.gone()
                // No route is shown while waiting at the pickup.
                closeLine()
                carMarker?.isVisible = true
                // Seconds already waited, counted from the server's waitTime to now, so the counter
                // carries on from there instead of 0.
                startTimeStart(((System.currentTimeMillis() - DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss",
                    orderBean.data.waitTime)) / 1000).toInt())
                AMapKit.moveCamera(aMap, carMarker!!.position)
                setTitleText("等待客户")
                slide_btn.changeButtonText("乘客已上车")

            }
            5, 6 -> {

                iv_to_gd.visible()
                tv_Right.gone()
                closeTimeStart()
                startMarker?.isVisible = true
                endMarker?.isVisible = true
                carMarker?.isVisible = true
                changeCarFive(true)
                setTitleText("服务中")
                slide_btn.changeButtonText("送达该乘客")
            }
        }
    }

    /**
     * Only the first call starts the counter. isTimeStart stays true after that, so later calls
     * leave the running counter alone.
     */
    private fun startTimeStart(waitTime: Int) {
        when {
            isTimeStart -> {
            }
            else -> {
                isTimeStart = true
                refreshTime(waitTime, {
                    carMarker!!.setIcon(
                        AMapKit.getIcon(
                            creatCarViewHint(
                                "您已等待${(AMapKit.getTimeType(
                                    it
                                ))}"
                            )
                        )
                    )
                })
            }
        }
    }

    private var timeDisposable: Disposable? = null
    /**
     * Replaces any running counter with one that ticks every second on the main thread and passes
     * waitTime plus the tick count. With waitTime 150, the first tick, one second in, passes 150
     * and the next passes 151. The counter ends when the activity is destroyed, through
     * bindUntilEvent, or at the take limit.
     */
    private fun refreshTime(waitTime: Int, click: (Int) -> Unit) {
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed) timeDisposable!!.dispose()
        }
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(100000000L)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe { count ->
                click(waitTime + count.toInt())
            }
    }

    /**
     * isTimeStart is left unchanged here, so startTimeStart will not start a new counter after
     * this.
     */
    private fun closeTimeStart() {
        timeDisposable?.dispose()
    }

    var isTimeStart = false
    /**
     * Removes the cancel listener, every pending poll callback and the wait counter tied to this
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyApplication.removeOrderView(cancelView)
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        closeTimeStart()
    }

    private fun addline(allLine: List<LatLng>) {
        // Removing the old line first keeps at most one route on the map.
        closeLine()
        // 在开始点和结束点之间画线
        markerLine = AMapKit.drawLine(this, aMap, allLine)

    }

    fun closeLine() {
        if (markerLine != null) {
            markerLine?.remove()
        }
    }

//-------------------------------生命周期----------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // aMap is assigned here from the layout's map_view after super.onCreate; every marker,
        // camera and line call in this class goes through it.
        super.onCreate(savedInstanceState)
        aMap =
            AMapKit.initMap(
                savedInstanceState,
                findViewById(R.id.map_view)
            )
    }

    // 根据传来的不同的状态显示不同的内容
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // Event 11021 only closes the screen. Event 10004 also clears the current order that
        // callOrder recorded in MyApplication before closing.
        when (event!!.code) {
            11021 -> {
                finish()
            }
            10004 -> {
                MyApplication.currentOrderId = ""
                MyApplication.currentOrderType = ""
                finish()
            }
        }
    }

}
