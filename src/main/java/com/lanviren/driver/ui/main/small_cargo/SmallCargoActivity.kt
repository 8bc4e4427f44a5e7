/*
 * Runs the driver's screen for one small-cargo order, from heading to pickup through delivery.
 * initView loads the order, starts location updates, wires the buttons and starts a 3-second state
 * poll. Each order reply goes through showUi and showStatueMapUI, which pick markers, route line,
 * wait timer, title and swipe label from orderState: 2–3 heading to pickup, 4/8/12 waiting, 5–6
 * delivering. Location fixes move carMarker and redraw the route for the current state, and the
 * request helpers send orderId-keyed calls that report success through a callback. onDestroy stops
 * the poll, the ticker and the order-view registration.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.Utils
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColorBuild
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setDrawableRight
import cn.sinata.xldutils.utils.visible
import com.amap.api.location.AMapLocation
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
import com.lanviren.driver.utils.MyUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_trip_cargo.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class SmallCargoActivity : MyBaseActivity() {

    /**
     * The route polyline on the map; addline replaces it and closeLine removes it, so at most one
     * route is drawn at a time.
     */
    var markerLine: Polyline?= null
    /**
     * Set only when the queryOrderInfo reply arrives; click handlers and the location callback
     * read it, so they rely on the order having loaded.
     */
    lateinit var orderBean: OrderBean
    lateinit var aMap: AMap

    /**
     * The wait-time ticker; refreshTime replaces it and closeTimeStart disposes it.
     */
    private var timeDisposable: Disposable?=null
    /**
     * Set by startTimeStart so that repeated redraws in the waiting states start the ticker only
     * once.
     */
    var isTimeStart: Boolean=false
    /**
     * Both ids come from the launching intent and go into every request this screen sends.
     */
    val orderType:String by lazy {intent.getStringExtra("orderType")}
    val orderId:String by lazy {intent.getStringExtra("orderId")}
    /**
     * carMarker follows the device location, makeMarker and startMarker both sit on the order's
     * start coordinates, and endMarker sits on its end coordinates.
     */
    var carMarker: Marker?=null
    var startMarker: Marker?=null
    var endMarker:Marker?=null
    var makeMarker:Marker?=null
    /**
     * Carries the repeating checkOrderStatue posts; onDestroy clears its queue.
     */
    var handler: Handler?=Handler()


    /**
     * Registered with MyApplication in addSockectCancel and removed in onDestroy, so order-state
     * pushes reach this screen only while it exists.
     */
    var viewOrder: MyApplication.OrderStatueView=OrderStatueViewImpl(this)

    /**
     * callOrder is asynchronous, so the buttons and location listener are live before orderBean is
     * set.
     */
    override fun initView() {
        setTitleText("准备出发-去接客户-等待客户-服务中")
        tv_Right.text ="申请改派"
        callOrder()
        initMineLocation()
        onclick()
        addSockectCancel()
        MyApplication.getInstance()!!.initUpPoint()
    }
    private fun addSockectCancel(){
        checkOrderStatue()
        MyApplication.addOrderView(viewOrder)

    }

    fun checkOrderStatue(){
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // A cancellation found by the poll closes the screen; the reply raises no dialog.
        callNet(false,Api.orderStateSocket,map,CheckOrderStatueCallback(this))
        // Reschedules itself every 3000 ms until onDestroy clears the handler's queue.
        handler?.postDelayed({
            checkOrderStatue()
        },3000)
    }
    override fun finish() {
        EventBus.getDefault().post(BaseEvent(11020))
        super.finish()
    }
    override fun onBackPressed() {
        EventBus.getDefault().post(BaseEvent(11020))
        super.onBackPressed()
    }
    private fun onclick(){
        tv_Right.clickDelay() {
            // A reassign value of 1 blocks a second request and only shows a limit notice.
            if (orderBean.data.reassign==1){
                MyUtils.getInstans().showBanderDialog(this,"改派次数超出限制,不可再次申请")
            }else {
                // The fee is quoted first, then the reassignment screen opens.
                ReassignAction(this).invoke()
            }
        }
        //差价
        tv_gap_money.clickDelay(ShowDiffMoneyDialogAction(this))

        // Fits the camera to the markers that matter for the state; the non-null assertions rely
        // on getAllMark having created the markers.
        iv_move.setOnClickListener {
            when(orderBean.data.orderState){
                2,3->{
                    AMapKit.moveCamera(aMap,makeMarker!!.position,carMarker!!.position)
                }
                4->{
                    AMapKit.moveCamera(aMap,carMarker!!.position)
                }
                5,6->{
                    AMapKit.moveCamera(aMap,carMarker!!.position,endMarker!!.position)
                }
            }
        }
        iv_police.clickDelay {
            MyUtils.getInstans().CallPhone(this,orderBean.data.emergencyCall)
        }
        iv_phone.clickDelay {
            Utils.callPhone(this,orderBean.data.phone)
        }
        //跳到高德界面
        iv_to_gd.clickDelay {
            // Navigation goes to the pickup point in states 2–3 and to the destination in 5–6;
            // state 4 has no target and only shows a toast.
            when(orderBean.data.orderState){
                2,3->{
                    startActivity<GPSNaviActivity>(
                        "start" to carMarker!!.position,
                        "end" to makeMarker!!.position)
                }
                4->{
                    showToast("没有终点，无法导航")

                }
                5,6->{
                    startActivity<GPSNaviActivity>(
                        "start" to carMarker!!.position,
                        "end" to endMarker!!.position)

                }
            }
        }
        // Each swipe moves the order on and redraws: 2-4 step forward, 5/6 go through the
        // pickup code to the finished screen, 8 waits for the price difference, 12 goes back to 5.
        slide_btn.setOnSwipeListener(OrderClickAction(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aMap=AMapKit.initMap(savedInstanceState,map_view)
    }
    override fun setContentView() {
        setContentView(R.layout.activity_trip_cargo)
    }
    override fun setOnclick() {

    }

    private fun showMoneyTypeDialog() {
        val popupwindow= DialogUtil.getPopupwindow(this, R.layout.dialog_select_pay_type)
        //选中的收款方式
        var typeMoney=1
        popupwindow.showDown(window.decorView)
        popupwindow.contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            popupwindow.dismiss()
        }
        popupwindow.contentView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The selected value is passed as the amount string, which callseatmoney parses as a
            // double.
            callseatmoney(typeMoney.toString(),{popupwindow.dismiss()})

        }
        popupwindow.contentView.findViewById<TextView>(R.id.tv_select_ok).setOnClickListener {
            typeMoney=1
            popupwindow.contentView.findViewById<TextView>(R.id.tv_select_ok).isSelected=true
            popupwindow.contentView.findViewById<TextView>(R.id.tv_select_or).isSelected=false
        }
        popupwindow.contentView.findViewById<TextView>(R.id.tv_select_or).setOnClickListener{
            typeMoney=0
            popupwindow.contentView.findViewById<TextView>(R.id.tv_select_ok).isSelected=false
            popupwindow.contentView.findViewById<TextView>(R.id.tv_select_or).isSelected=true
        }
    }

    /**
     * 初始化定位设置
     */
    private fun initMineLocation() {
        // Every fix is stored in MyApplication first, so callStatue and getAllMark read the latest
        // position.
        AMapKit.initLocation(this,object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if (aMapLocation != null) {
                    MyApplication.setAMapLocation(aMapLocation)
                    carMarker?.position= LatLng(aMapLocation.latitude,aMapLocation.longitude)
                }
                // carMarker is created in getAllMark only after the order loads: an earlier fix
                // only records the position.
                if (carMarker == null) return

                // Only the driving states redraw the route and label; the waiting states keep the
                // ticker label.
                when(orderBean.data.orderState){
                    2,3->{
                        changeCarThree(false)
                    }
                    5,6->{
                        changeCarFive(false)
                    }
                }
            }
        })
    }


    /**
     * Routes from the pickup point to the car and labels the car with the route distance; isMove
     * is true only from showStatueMapUI, so ordinary fixes never move the camera.
     */
    private fun changeCarThree(isMove:Boolean) {
        if (makeMarker==null|| carMarker==null)return
        AMapKit.initRouteLine(this,makeMarker!!.position,carMarker!!.position){
            allLine,tance,time->
            val carView=creatCarView("距预约点${AMapKit.getTance(tance)}")
            carMarker!!.setIcon(AMapKit.getIcon(carView))
            addline(allLine)
            if (isMove)AMapKit.moveCamera(aMap,makeMarker!!.position,carMarker!!.position)
        }
    }

    /**
     * Routes from the car to the destination and labels the car with remaining distance and
     * minutes, where time.toInt() drops any fraction, e.g. 12.8 shows as 12.
     */
    private fun changeCarFive(isMove:Boolean) {
        if (carMarker==null|| endMarker==null)return
        AMapKit.initRouteLine(this,carMarker!!.position,endMarker!!.position){
            allLine,tance,time->
            addline(allLine)
            val carView=creatCarView("剩余${AMapKit.getTance(tance)}\n预计还需${time.toInt()}分钟")
            carMarker!!.setIcon(AMapKit.getIcon(carView))
            if (isMove)AMapKit.moveCamera(aMap,carMarker!!.position,endMarker!!.position)
        }
    }

    /**
     * 查询订单
     */
    fun callOrder(){
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        // Each reply replaces orderBean and rebuilds the whole screen through showUi.
        callNet(Api.queryOrderInfo,map){
            orderBean = gson.fromJson(it, OrderBean::class.java)
            showUi(orderBean)
        }
    }

    /**
     * 显示Ui
     */
    private fun showUi(orderBean: OrderBean?) {
        orderBean?:return
        tv_name.text =orderBean.data.nickName
        tv_car_num.text =orderBean.data.historyNum.toString()+"次寄物"
        tv_time.text =orderBean.data.travelTime_
        tv_start_address.text=orderBean.data.startAddress
        tv_end_address.text=orderBean.data.endAddress
        showStatueMapUI(orderBean)
        // A cargoType of "1" is labelled small cargo and any other value large, followed by
        // peopleNumber.
        val type = if (orderBean.data.cargoType=="1") "普通小件X" else "普通大件X"
        tv_tv_num_cargo.text =type+orderBean.data.peopleNumber
        tv_people_cargo.text =orderBean.data.nickName+"-"+ orderBean.data.phone
        //加急订单
        if (orderBean.data.tipMoney==null||0>=orderBean.data.tipMoney){
            tv_money_cargo.gone()
        }else{
            tv_money_cargo.text =orderBean.data.tipMoney.doubleTwo()+"元加急费"
        }
        //差价
        if (!orderBean.data.differenceMoney.isNullOrEmpty() && orderBean.data.differenceMoney.toDouble()>0 ){
            tv_gap_money.text ="￥"+orderBean.data.differenceMoney.toDouble().doubleTwo()+" 差价"
            tv_gap_money.setDrawableNull()
            tv_gap_money.setDrawableRight(R.mipmap.fill_cj)
        }
    }

    /**
     * Creates each marker once, then hides all of them and the route so showStatueMapUI can show
     * only what the current state needs; the car starts at the last stored location.
     */
    private fun getAllMark(orderBean: OrderBean) {
        if (makeMarker==null){
            val view = createView(R.layout.item_map_market_make,this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.trip_yuyue)
            makeMarker=AMapKit.addMarker(aMap,orderBean.data.startLat,orderBean.data.startLon,view,"")
        }
        makeMarker!!.isVisible=false
        if (startMarker==null) {
            val view = createView(R.layout.item_map_market,this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.starting_point)
            startMarker =AMapKit.addMarker(aMap,orderBean.data.startLat,orderBean.data.startLon,view,"")
        }
        startMarker!!.isVisible=false
        if (endMarker==null) {
            val view = createView(R.layout.item_map_market,this)
            view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
            endMarker =AMapKit.addMarker(aMap,orderBean.data.endLat,orderBean.data.endLon,view,"")
        }
        endMarker!!.isVisible=false
        if (carMarker==null) {
            val view = creatCarView("")
            carMarker =AMapKit.addMarker(aMap,MyApplication.getLocation().latitude,
                MyApplication.getLocation().longitude,view,"")
        }
        carMarker!!.isVisible=false
        markerLine?.isVisible=false
    }

    /**
     * Builds the car marker's view with a text label under the car icon.
     */
    fun creatCarView(content:String):View{
        val view = createView(R.layout.item_map_market,this)
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        val tvHint = view.findViewById<TextView>(R.id.tv_hint)
        tvHint.visible()
        view.findViewById<TextView>(R.id.tv_hint).text=content
        return view
    }


    /**
     * Colours the label from index 4 to its end, so for the wait text the four leading characters
     * stay plain and the elapsed time is highlighted.
     */
    fun creatCarViewHint(content:String):View{
        val view = createView(R.layout.item_map_market,this)
        view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        val tvHint = view.findViewById<TextView>(R.id.tv_hint)
        tvHint.visible()
        view.findViewById<TextView>(R.id.tv_hint).setColorBuild(this,
            content, R.color.main_yellow,
            4,content.length)
        return view
    }


    /**
     * 添加点
     */
    fun showStatueMapUI(orderBean: OrderBean) {
        // The price-difference button is visible only in states 4, 8 and 12.
        getAllMark(orderBean)
        tv_gap_money.gone()
        if (orderBean.data.orderState==4){
            tv_gap_money.visible()
        }else if (orderBean.data.orderState==8){
            tv_gap_money.visible()
        }else if (orderBean.data.orderState==12){
            tv_gap_money.visible()
        }
        // The reassign button is shown by default and hidden per state: when reassign is 1 in
        // states 2–4, 8 and 12, and always in 5–6.
        tv_Right.visible()
        when(orderBean.data.orderState){
            2,3->{
                if (orderBean.data.reassign==1) {
                    tv_Right.gone()
                }
                iv_to_gd.visible()
                makeMarker?.isVisible=true
                carMarker?.isVisible=true
                changeCarThree(true)
                closeTimeStart()
                if(orderBean.data.orderState==2){
                    slide_btn.changeButtonText("出发前往预约地点")
                    setTitleText("准备出发")
                }else{
                    slide_btn.changeButtonText("到达预约地点")
                    setTitleText("去领取货物")

                }
            }
            4,8,12->{
                if (orderBean.data.reassign==1) {
                    tv_Right.gone()
                }
                iv_to_gd.gone()
                closeLine()
                carMarker?.isVisible=true
                // E.g. waitTime 10:00:00 and now 10:02:30 gives 150 seconds; the first tick a
                // second later shows 150, since the ticker starts counting at 0.
                val time=System.currentTimeMillis()
               // Elapsed seconds since waitTime; the ticker continues from there.
               startTimeStart(((time-DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss",orderBean.data.waitTime))/1000).toInt())
                AMapKit.moveCamera(aMap,carMarker!!.position)
                setTitleText("等待取货")
                slide_btn.changeButtonText("确认收货")
            }
            5,6->{
                closeTimeStart()
                iv_to_gd.visible()
                tv_Right.gone()
                startMarker?.isVisible=true
                endMarker?.isVisible=true
                carMarker?.isVisible=true
                changeCarFive(true)
                setTitleText("送货中")
                slide_btn.changeButtonText("确认送达")
            }
        }
    }

    /**
     * Only the first call takes effect; later calls are ignored even if their waitTime differs.
     */
    private fun startTimeStart(waitTime: Int) {
        if (!isTimeStart){
            isTimeStart=true
            refreshTime(waitTime){
                val carView=creatCarViewHint("您已等待${AMapKit.getTimeType(it)}")
                carMarker!!.setIcon(AMapKit.getIcon(carView))
            }
        }
    }

    /**
     * 获取时间
     */
    private fun refreshTime(waitTime: Int,click:(Int)->Unit) {
        // Any earlier ticker is disposed first, so only one subscription updates the car label.
        timeDisposable?.apply {
            if (!isDisposed){
                dispose()
            }
        }
        // interval emits 0, 1, 2… once a second on the computation scheduler, and results are
        // delivered on the main thread, where the marker is touched; bindUntilEvent ends it at
        // DESTROY.
        timeDisposable=
            Observable.interval(1, TimeUnit.SECONDS)
                .take(100000000)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe{
                    click(it.toInt()+waitTime)
                }
    }

    private fun closeTimeStart() {
        timeDisposable?.dispose()
    }

    /**
     * Stops the poll loop, unregisters the order view and disposes the ticker, so no callback
     * touches the map after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        MyApplication.removeOrderView(viewOrder)
        closeTimeStart()
    }

    /**
     * Removing the old line first keeps one route on the map when locations come in quickly.
     */
    private fun addline(allLine: List<LatLng>) {
        closeLine()
        markerLine= AMapKit.drawLine(this,aMap,allLine)
    }

    fun closeLine(){
        markerLine?.remove()
    }
    /**
     * 获取两点距离
     */
    fun getTance(startLatLng: LatLng, endLatLng: LatLng, onclick: (Float) -> Unit){
        AMapKit.initRouteLine(this,startLatLng,endLatLng){
            allLine,tance,time->
            onclick(tance)
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // Event codes 11021 and 10004 both close the screen; a null event would throw here.
        when(event!!.code){
            11021->finish()
            10004->finish()
        }
    }


    /**
     * 更新订单状态
     */
    fun callStatue(i: Int,  click: () -> Unit){
        val map = getMapByAny()
        map["orderId"] = orderId
        map["orderType"] = orderType
        map["state"] = i
        map["lat"] = MyApplication.getLocation().latitude
        map["lon"] = MyApplication.getLocation().longitude
        callNet(Api.process,map){
            click()
        }
    }
    /**
     *   接货码
     */
    fun callNumberCargo(num: String,  click: () -> Unit){
        val map = getMapByAny()
        map["orderId"] = orderId
        map["pickUpCode"] = num
        callNet(Api.fillInPickUpCode,map){
            click()
        }
    }
    /**
     *   发送验证码
     */
    fun sendCode( click: () -> Unit){
        val map = getMapByAny()
        map["orderId"] = orderId
        callNet(Api.sendVerificationCode,map){
            click()
        }
    }
    /**
     *   差价
     */
    fun callseatmoney(num: String,  click: () -> Unit){
        val map = getMapByAny()
        map["orderId"] = orderId
        map["difference"] = num.toDouble().doubleTwo()
        callNet(Api.makeUpTheDifference,map){
            click()
        }
    }


}
