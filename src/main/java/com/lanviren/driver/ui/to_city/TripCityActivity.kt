/*
 * Runs a driver's screen for a trip that carries several orders, stepping one current order at a
 * time through its states and ending with a fare summary. callOrder loads OrderCityBean and fills
 * tripItemAdapter. getstartPosition then picks the first order below state 6, and
 * changeCurrentOrder makes it current. That clears the markers and calls showStatueMapUI, which
 * rebuilds the markers in getAllMark and sets the route, timer, title and slide text by
 * orderState. Location fixes move carMarker and redraw the route. Orders in state 10 or 12 come in
 * through a 3-second poll and an application listener, and both paths remove them in removeItem.
 */
package com.lanviren.driver.ui.to_city

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setColorBuild
import cn.sinata.xldutils.utils.visible

import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.services.core.LatLonPoint
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.base.gaode.gpsnav.GPSNaviActivity
import com.lanviren.driver.bean.OrderCityBean
import com.lanviren.driver.bean.OrderSimpleData
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.createView
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.adapter.CityOverMoneyAdapter
import com.lanviren.driver.ui.adapter.TripItemAdapter
import com.lanviren.driver.utils.DateUtil
import com.lanviren.driver.utils.MyUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_trip_city.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Holds one trip's order list; currentOrderBean, the marker lists and the timers are instance
 * state shared by the network, map, location and click callbacks below.
 */
class TripCityActivity : MyBaseActivity() {

    override fun setOnclick() {}

    /**
     * Stays true while the waiting timer from startTimeStart runs, so showing state 4 again does
     * not restart the count; closeTimeStart resets it.
     */
    var isTimeStart: Boolean = false
    /**
     * Holds the single route line; addline removes the previous one before drawing, so this
     * activity keeps at most one route on the map.
     */
    var markerLine: Polyline? = null
    /**
     * Drives the 3-second poll in checkOrderStatue; onDestroy removes its callbacks, which ends
     * that loop.
     */
    var handler: Handler? = Handler()
    /**
     * Created once in getAllMark and then moved by location fixes; while it is null the location
     * listener treats the order as not loaded.
     */
    var carMarker: Marker? = null
    /**
     * Index of currentOrderBean in the adapter list; the button texts show it plus one, so index 0
     * reads as 1.
     */
    var currentPositionOrder: Int = 0
    /**
     * One pickup marker per order, tagged with the orderId string so getMakeById can find it.
     */
    var makeMarkerList: MutableList<Marker> = mutableListOf();
    /**
     * After the first build this points to the same list object as makeMarkerList, not a copy.
     */
    var startMarkerList: MutableList<Marker> = mutableListOf();
    /**
     * Destination markers, built in the same loop as the pickup markers and tagged with the same
     * orderId strings.
     */
    var endMarkerList: MutableList<Marker> = mutableListOf();
    /**
     * Set only in changeCurrentOrder; the click and location handlers read it, so they need an
     * order to have been shown first.
     */
    lateinit var currentOrderBean: OrderCityBean.CityDataBean;
    val orderType by lazy { intent.getStringExtra("orderType") }
    /**
     * Starts as the intent's id for the first fetch; setCurrentApplication then overwrites it with
     * the current order's id, which later polls, status calls and refetches send.
     */
    var orderId = ""
    val tripItemAdapter by lazy {
        TripItemAdapter() // 行程订单列表适配器
    }
    val overAdapter by lazy {
        CityOverMoneyAdapter() // 完成里面的列表
    }
    /**
     * Replaced on every successful fetch; haveGoing, allOver and the emergency button read it.
     */
    lateinit var orderBean: OrderCityBean;
    lateinit var aMap: AMap;

    override fun setContentView() {
        setContentView(R.layout.activity_trip_city)
    }

    override fun initView() {
        setTitleText("已完成")
        tv_Right.text = "申请改派"
        orderId = intent.getStringExtra("orderId")
        recycler_view_order_list.layoutManager = LinearLayoutManager(this)
        recycler_view_order_list.adapter = tripItemAdapter
        callOrder() // 获取订单数据 刷新UI
        initMineLocation() // 监听自身位置变化
        onclick() // 相关点击事件
        addSockectCancel() // 添加通信接口
        MyApplication.getInstance()!!.initUpPoint() // 开始上传小车位置
    }

    private fun addSockectCancel() {
        // Starts a poll that schedules itself again every 3 seconds until onDestroy clears the
        // handler.
        checkOrderStatue() //  主动询问取消
        // The listener is removed again in both finish and onBackPressed.
        MyApplication.addOrderView(qeeOrderView) // 订单状态变化时回调

    }

    // 订单状态回调 判断是否取消
    var qeeOrderView: MyApplication.OrderStatueView = object : MyApplication.OrderStatueView {
        // Only order types 1 to 3 with status 10 or 12 reach removeItem; any other update is
        // ignored.
        override fun orderInfo(data: OrderSimpleData?) {
            if (data != null) {
                if (data.orderType == 1 || data.orderType == 2 || data.orderType == 3) {
                    if (data.status == 10 || data.status == 12) {
                        removeItem(data.orderId.toString()) // 判断是取消则删除订单
                        Handler(Looper.getMainLooper()).post { }
                    }
                }

            }
        }

    }


    // 轮询调用 判断订单是否取消
    fun checkOrderStatue() {
        // Polls only the current order, since orderId follows the current order after each switch.
        val map = getMapByAny()

        map.put("orderId", orderId)
        map.put("orderType", orderType)
        callNet(
            this,
            false,
            Api.orderStateSocket,
            map,
            callSuccess = { string ->
                var data = Gson().fromJson(string, OrderSimpleData::class.java) // 取消

                if (data != null) {
                    // Same status test as the listener, but without the order type check.
                    if (data.status == 10 || data.status == 12) {
                        removeItem(data.orderId.toString()) // 判断是取消则删除订单
                        Handler(Looper.getMainLooper()).post { }
                    }

                }

            })
        // The next poll is queued here, right after the request is sent and apart from its success
        // callback.
        handler?.postDelayed({
            checkOrderStatue()
        }, 3000)
    }


    override fun onBackPressed() {
        EventBus.getDefault().post(BaseEvent(11020))
        MyApplication.removeOrderView(qeeOrderView)
        super.onBackPressed()

    }

    /**
     * Every exit through finish, including the one from event 11021, posts BaseEvent 11020 and
     * unregisters the listener.
     */
    override fun finish() {
        MyApplication.removeOrderView(qeeOrderView)
        EventBus.getDefault().post(BaseEvent(11020))
        super.finish()

    }

    // 点击事件
    private fun onclick() {
        tv_Right.clickDelay {
            startActivity<SelectPeopleActivity>(
                "orderId" to orderId,
                "orderType" to orderType
            )
        }
        iv_change_list.clickDelay {
            // Toggling does nothing on an empty list; rotationX 180 flips the arrow while the full
            // list is shown.
            if (tripItemAdapter.data.size > 0) {
                tripItemAdapter.isShowAll = !tripItemAdapter.isShowAll
                tripItemAdapter.notifyDataSetChanged()
                if (tripItemAdapter.isShowAll) {
                    iv_change_list.rotationX =
                        180.0f
                } else {
                    iv_change_list.rotationX =
                        0.0f
                }
            }
        }
        // States 2 and 3 frame the pickup and the car, state 4 centres on the car, and 5 and 6
        // frame the car and the destination; other states leave the camera alone. The lookups rely
        // on markers rebuilt for the current order.
        iv_move.setOnClickListener {

            // 根据订单状态移动地图视角
            when (currentOrderBean.getOrderState()) {
                3, 2 -> {
                    AMapKit.moveCamera(
                        aMap,
                        makeMarkerList.getMakeById(currentOrderBean.orderId.toString())!!.position,
                        carMarker!!.position
                    )
                }
                4 -> {
                    AMapKit.moveCamera(
                        aMap,
                        carMarker!!.position
                    )
                }
                5,6 -> {
                    AMapKit.moveCamera(
                        aMap,
                        carMarker!!.position,
                        endMarkerList.getMakeById(currentOrderBean.orderId.toString())!!.position
                    )
                }

            }


        }
        // Uses the number from the last loaded orderBean, so it needs a successful callOrder.
        iv_police.clickDelay {
            MyUtils.getInstans().CallPhone(
                this,
                orderBean.data.getEmergencyCall()
            )
        }
        // Navigation always starts at the car; it ends at the pickup in states 2 and 3 and at the
        // destination in 5 and 6, while state 4 only shows a toast.
        iv_to_gd.clickDelay {
            // 根据订单状态跳转导航
            when (currentOrderBean.getOrderState()) {
                3, 2 -> {
                    startActivity<GPSNaviActivity>(
                        "start" to carMarker!!.position,
                        "end" to makeMarkerList.getMakeById(currentOrderBean.orderId.toString())!!.position
                    )
                }
                4 -> {
                    showToast("没有终点，无法导航")
                }
                5, 6 -> {
                    startActivity<GPSNaviActivity>(
                        "start" to carMarker!!.position,
                        "end" to endMarkerList.getMakeById(currentOrderBean.orderId.toString())!!.position
                    )
                }
            }
        }
        // 推进当前订单到下一个状态
        slide_btn.setOnSwipeListener(TripOrderClickAction(this))
    }

    // 判断是否有一个直接在执行的
    fun haveGoing(): Boolean {

        // Reads orderBean's list, not the adapter's, so removed orders still count; states [6,4,6]
        // give true, while [6,6] or an empty list give false.
        var haveGoing: Boolean = false
        orderBean.getData().getOrders().forEach {
            if (it.orderState <= 4) {
                haveGoing = true
            }
        }
        return haveGoing

    }

    // 行程全部结束或全部取消时调用
    fun allOver() {
        // 列表为0 则是订单已取消 不为0则展示完成界面
        if (tripItemAdapter.data.size == 0) {
            // An empty adapter list means every order was removed, so the screen shows a toast and
            // closes.
            Toast.makeText(this, "订单已取消", Toast.LENGTH_SHORT).show()
            onBackPressed()
        } else {
            // Checked only after the empty case, because isAllChange returns true for an empty
            // list.
            if (isAllChange()) { // 如果都改派掉了则跳出
                onBackPressed()
                return
            }
            tv_Right.gone() // 改派隐藏
            setTitleText("已完成") // 标题设置已完成
            map_view.gone() // 地图隐藏
            slide_btn.gone() // 滑动按钮隐藏
            iv_move.gone() // 显示全览界面隐藏
            iv_to_gd.gone() // 点击跳转导航隐藏
            cl_over_view.visible() // 订单完成统计界面展示
            recycler_view_money.layoutManager = LinearLayoutManager(this) // 车费列表设置
            recycler_view_money.adapter = overAdapter
            // The service amount comes from orderBean, and the summary list below is also filled
            // from orderBean's orders.
            tv_money_pint.text = "${orderBean.getData().getServerMoney().toString()}元"
            // allOver may run more than once (a reload or a removal): the list is refilled, each order once.
            overAdapter.data.clear()
            overAdapter.data.addAll(orderBean.getData().getOrders())
            overAdapter.notifyDataSetChanged()
            // The total sums the adapter list, so orders removed since the fetch are left out.
            tv_all_money_num.text = "¥${getAllByOrder()}" // 所有订单的额费用

        }
    }

    // 判断是否所有的订单改派掉了
    private fun isAllChange(): Boolean {
        // Returns true only when every listed order is in state 11, and also when the list is
        // empty.
        var all = true
        tripItemAdapter.getData().forEach {
            if (it.getOrderState() != 11) {
                all = false
            }
        }
        return all
    }

    // 获取所有的价格
    private fun getAllByOrder(): String {
        // An empty list leaves 0.0 to format; payMoney 12.5 and 30 give 42.5 before doubleTwo.
        var all = 0.0
        // Adds payMoney across the whole list, and doubleTwo formats the sum.
        tripItemAdapter.getData().forEach {
            all = all + it.getPayMoney()
        }
        return all.doubleTwo()
    }

    //  获取某一个标记
    private fun MutableList<Marker>.getMakeById(id: String): Marker? {
        // Compares each marker's tag, which getAllMark sets to the orderId string, and returns the
        // first match or null.
        forEach {
            if (it.`object`.toString() == id) {

                return@getMakeById it

            }
        }
        return null

    }


    // 是否所有的订单加到达目的地都是已完成
    fun getIsOver(): Boolean {
        // True when every order is at state 6 or above, and also when the list is empty; [6,7]
        // gives true and [6,5] gives false.
        var all = true
        tripItemAdapter.getData().forEach {
            if (it.getOrderState() < 6) {
                all = false
            }

        }
        return all
    }

    // 统一调用已上车等连接callparams 封装参数
    fun callStatue(statue: Int, fn: () -> Unit, fnfail: () -> Unit) {
        // Sends the current order, the target state and the app's last known coordinates; fn runs
        // on success and fnfail on failure.
        val map = getMapByAny()

        map.put("orderId", orderId)
        map.put("orderType", orderType)
        map.put("state", statue)
        map.put("lat", MyApplication.location.latitude)
        map.put("lon", MyApplication.location.longitude)
        callNet(
            this,
            url = Api.process,
            params = map,
            callSuccess = { fn() },
            callFail = { fnfail() }
        )
    }

    // 选择支付方式弹窗
    private fun showMoneyTypeDialog() {
        val popup =
            DialogUtil.getPopupwindow(this, R.layout.dialog_select_pay_type)
        var checkType = 1
        popup.showDown(window.decorView)
        popup.contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            popup.dismiss()
        }
        popup.contentView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            popup.dismiss()
        }
        popup.contentView.findViewById<TextView>(R.id.tv_select_ok).setOnClickListener {
            checkType = 1
        }
        popup.contentView.findViewById<TextView>(R.id.tv_select_or).setOnClickListener {
            checkType = 2
        }
    }


    // 初始化监听自身位置变化
    private fun initMineLocation() {
        // Each fix is stored on MyApplication and moves the car marker before the route is redrawn
        // for the current state.
        AMapKit.initLocation(this, AMapLocationListener { location ->
            if (location != null) {
                MyApplication.aMapLocation = location
                carMarker?.position = LatLng(location!!.latitude, location!!.longitude) // 使用持续上传的数据改变位置
            }
            // carMarker is first created in getAllMark, which runs only after changeCurrentOrder
            // has set currentOrderBean, so this check also guards the lateinit read below.
            if (carMarker == null) return@AMapLocationListener // 订单未加载

            // State 4 draws no route, since the waiting timer owns the car label; isMove is false,
            // so location fixes never move the camera.
            when (currentOrderBean.getOrderState()) {
                4 -> {

                }
                3, 2 -> {
                    changeCarThree(false)

                }
                5, 6 -> {
                    // 已接  目的地
                    changeCarFive(false)

                }

            }

        });

    }

    //  2 3的状态显示
    private fun changeCarThree(isMove: Boolean) {
        // Skips the update until the markers and the car exist, because the lookups below use
        // non-null assertions.
        if (makeMarkerList.isEmpty() || carMarker == null) {
            // 没有成功初始化则跳过 然后return
            return
        }

        // The route runs from the car to the current pickup, with the other orders' pickup points
        // as the fourth argument.
        AMapKit.initRouteLine(
            this,
            carMarker!!.position,
            makeMarkerList.getMakeById(currentOrderBean.orderId.toString())!!.position, // 根据当前预约订单去更改数据
            getAllMarkPointStartByCurrent()
        )
        { points, meter, miu ->
            setCarMarkerText("距预约点" + AMapKit.getTance(meter))
            addline(points)
            // The camera moves only when showStatueMapUI asks, not on every location fix.
            if (isMove) {
                AMapKit.moveCamera(
                    aMap,
                    makeMarkerList.getMakeById(currentOrderBean.orderId.toString())!!.position,
                    carMarker!!.position
                )
            }
        }

    }

    // 根据当前位置获取到全部的预约点
    private fun getAllMarkPointStartByCurrent(): List<LatLonPoint> {

        // Collects the start points of every order except the current one, compared by equality,
        // and orders already past pickup are included.
        var allStart: MutableList<LatLonPoint> = mutableListOf()
        tripItemAdapter.getData().forEach {
            if (it != currentOrderBean) {
                allStart.add(
                    LatLonPoint(
                        it.startLat, it.startLon
                    )
                )
            }


        }
        return allStart
    }


    // 设定小车的信息
    fun setCarMarkerText(text: String) { // 根据模板更改
        // Replaces the car icon with a freshly built view, so carMarker must already exist.
        carMarker!!.setIcon(
            AMapKit.getIcon(
                creatCarView(text)
            )
        );

    }

    // 5 6 状态显示
    private fun changeCarFive(isMove: Boolean) {
        // Skips the update until the car and the destination markers exist.
        if (carMarker == null || endMarkerList.isEmpty()) {

            return
        }
        // Unlike the pickup route, this one passes no extra points, only car to destination.
        AMapKit.initRouteLine(
            this,
            carMarker!!.position,
            endMarkerList.getMakeById(currentOrderBean.orderId.toString())!!.position
        )
        { points, meter, miu ->
            addline(points)
            // The label shows the remaining distance and minutes, with minutes cut down to a whole
            // number.
            carMarker!!.setIcon(AMapKit.getIcon(creatCarView("剩余" + AMapKit.getTance(meter) + "\n" + "预计还需" + miu.toInt() + "分钟")));
            if (isMove) {
                AMapKit.moveCamera(
                    aMap,
                    carMarker!!.position,
                    endMarkerList.getMakeById(currentOrderBean.orderId.toString())!!.position
                )
            }
        }


    }

    // 请求数据获取订单
    fun callOrder() {
        // After the first load the id is the current order's, set by setCurrentApplication.
        var map = getMapByAny()
        map.put("orderId", orderId)
        callNet(this, Api.queryCityOrderInfo, map, callSuccess = { string ->

            orderBean = gson.fromJson(string, OrderCityBean::class.java) // 数据封装bean
            tv_line.text = orderBean.getData().getLine();
            var data = orderBean.getData()
            tv_people_num.text = "${data.getPeopleNumber().toString()}" + "人";
            // 获取订单列表
            tripItemAdapter.getData().clear()
            tripItemAdapter.getData().addAll(data.orders)
            tripItemAdapter.notifyDataSetChanged()


            var firstPosition = getstartPosition(6)
            // 根据状态找到需要开始执行的位置，如果没有则返回-1 走ui否则不执行下列逻辑

            if (firstPosition == -1) {
                // getstartPosition returns -1 only for an empty list (size - 1), so this exit runs
                // when no orders came back.
                onBackPressed()
                Toast.makeText(this, "暂无订单", Toast.LENGTH_SHORT).show()
                return@callNet
            } else {
                // 切换ui
                changeCurrentOrder(firstPosition)

            }

            if (getIsOver()) {
                // 所有已经完成
                allOver()
            }

        });

    }

    //  获取到第一个状态小于传参的状态的 position 例子 小于5的位置
    private fun getstartPosition(statue: Int): Int {
        // Returns the first index whose state is below statue, or else the last index; for states
        // [6,3,5] it gives 1, for [6,7] it gives 1, and for an empty list it gives -1.
        tripItemAdapter.getData().forEachIndexed { index, item ->
            if (item.getOrderState() < statue) {
                return@getstartPosition index
            }
        }
        return tripItemAdapter.getData().size - 1
    }

    // 根据bean显示展示对应的ui
    private fun showUi(orderBean: OrderCityBean.CityDataBean?) {
        orderBean?.let {
            showStatueMapUI(it)
        }
    }


    // 初始化所有的图标
    private fun getAllMark() { // 得到所有的预约地点

        // 预约点集合如果是空的
        if (makeMarkerList.isEmpty()) {
            // Each order gets a pickup marker labelled 预约点n and a destination marker labelled 终点n,
            // where n is its index plus one, both tagged with its orderId.
            tripItemAdapter.getData().forEachIndexed { index, it ->
                var view = createView(R.layout.item_map_market_make, this) // 获取view
                view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.trip_yuyue)
                view.findViewById<TextView>(R.id.tv_hint).text = "预约点${index + 1}";
                var make = AMapKit.addMarker(
                    aMap,
                    it.startLat,
                    it.startLon,
                    view, it.orderId.toString() // 预约点
                );
                make!!.isVisible = true;
                makeMarkerList.add(make!!)
                // 添加终点
                var view2 = createView(R.layout.item_map_market, this) // 获取view
                view2.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.end_point)
                view2.findViewById<TextView>(R.id.tv_hint).text = "终点${index + 1}";
                view2.findViewById<TextView>(R.id.tv_hint).visible()
                var endAdd = AMapKit.addMarker(
                    aMap,
                    it.endLat,
                    it.endLon,
                    view2, it.orderId.toString() // 终点
                );
                endAdd!!.isVisible = true;
                endMarkerList.add(endAdd!!)
            }
            // Shares the list object, so clearing makeMarkerList also empties startMarkerList.
            startMarkerList = makeMarkerList;
        } else {
            for (i in 0 until makeMarkerList.size) {
                makeMarkerList[i].isVisible = false
            }
            for (i in 0 until startMarkerList.size) {
                makeMarkerList[i].isVisible = true
            }
            for (i in 0 until endMarkerList.size) {
                makeMarkerList[i].isVisible = true
            }
        }
        // The car is created only once, at MyApplication's last location and with a blank label.
        if (carMarker == null) {
            var view = creatCarView("") // 获取view
            carMarker = AMapKit.addMarker(
                aMap,
                MyApplication.location.latitude,
                MyApplication.location.longitude, // 转为经纬度
                view, ""
            );
        }
        // The car and the route start hidden; showStatueMapUI shows the car again for states 2 to
        // 6 only.
        carMarker!!.isVisible = false
        markerLine?.isVisible = false
    }

    // 设置对应的标示文本
    fun setMakeMarkerText(text: String, marker: Marker) {
        marker.setIcon(AMapKit.getIcon(createMarkView(text)))
    }

    // 创建标放转换为车的类型
    fun creatCarView(content: String): View { // 创建小车Marker
        var view2 = createView(R.layout.item_map_market, this) // 获取view
        view2.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        view2.findViewById<TextView>(R.id.tv_hint).visible()
        view2.findViewById<TextView>(R.id.tv_hint).text = content;
        return view2
    }

    // 创建标放转换为普通的类型
    fun createMarkView(content: String): View { // 创建预约点Marker
        var view2 = createView(R.layout.item_map_market_make, this) // 获取view
        view2.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.trip_yuyue)
        view2.findViewById<TextView>(R.id.tv_hint).text = content;
        return view2
    }

    // 创建等待提醒
    fun creatCarViewHint(content: String): View { // 创建小车Marker
        // setColorBuild gets 4 and content.length; in startTimeStart's text the first four
        // characters are the prefix 您已等待, so the time part that follows is coloured.
        var view2 = createView(R.layout.item_map_market, this) // 获取view
        view2.findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.car_trip)
        view2.findViewById<TextView>(R.id.tv_hint).visible()
        // 修改文字的位置
        view2.findViewById<TextView>(R.id.tv_hint).setColorBuild(
            this,
            content,
            R.color.main_yellow,
            4,
            content.length
        );
        return view2
    }

    // 展示当前订单的UI
    fun showStatueMapUI(it: OrderCityBean.CityDataBean) {
        //  获取到所有的地图标记
        getAllMark()
        // A one-based number for the titles and button texts.
        var currentNum = (currentPositionOrder + 1).toString()
        tv_Right.gone() // 申请改派 shows only in states 2 and 3
        when (it.orderState) {

            2, 3 -> {
                if (it.getReassign() != 1) { // 1: already reassigned
                    tv_Right.visible()
                }
                iv_to_gd.visible() // 跳转前往的按钮
                allMarkVisible() // 展示所有的地图图表
                carMarker?.isVisible = true// 展示小车标签

                changeCarThree(true) // 根据小车的位置去改变小车的状态以及地图的位置关系

                // Leaving state 4 stops the waiting counter, so a later state 4 restarts it.
                closeTimeStart()  // 取消定时刷新的操作
                if (it.getOrderState() === 2) {
                    slide_btn.changeButtonText("出发前往预约点" + currentNum)
                    setTitleText("准备出发")
                } else {

                    slide_btn.changeButtonText("到达预约地点" + currentNum)
                    setTitleText("去接客户")
                }
            }
            4 -> {
                iv_to_gd.gone() // 跳转前往的按钮

                it.getReassign()

                // No target is drawn in state 4, so the route is removed.
                closeLine() // 删除行程线
                // The timer starts at now minus waitTime (parsed as yyyy-MM-dd HH:mm:ss) in
                // seconds, so a waitTime 90 s ago starts it at 90; startTimeStart ignores the call
                // if a count is already running.
                carMarker?.isVisible = true // 展示小车标签
                // 启动等待计时
                startTimeStart(((System.currentTimeMillis() - DateUtil.dateToStamp(
                    "yyyy-MM-dd HH:mm:ss",
                    it.waitTime
                )) / 1000).toInt()) // 等待时间
                //  界面展示到小车位置
                AMapKit.moveCamera(
                    aMap,
                    carMarker!!.position
                )
                setTitleText("等待客户")

                slide_btn.changeButtonText("乘客" + currentNum + "已上车")
            }
            5, 6 -> {
                // 计时取消
                closeTimeStart()  // 取消定时刷新的操作
                iv_to_gd.visible() // 跳转前往的按钮
                // startMarkerList is the pickup list, so this repeats the effect of
                // allMarkVisible.
                allStartVisible() // 展示所有的起点图标
                allEndVisible() // 展示所有的终点图标

                carMarker?.isVisible = true// 展示小车标签
                //  已接 目的地
                changeCarFive(true) // 根据小车的位置去改变小车的状态
                setTitleText("服务中")
                slide_btn.changeButtonText("送达乘客" + currentNum)
            }

        }
    }

    // 设置预约点的图标全部展示
    private fun allMarkVisible() {
        makeMarkerList.forEachIndexed { index, it ->
            it.isVisible = true
        }
    }

    // 设置所有的起点展示
    private fun allStartVisible() {
        startMarkerList.forEachIndexed { index, it ->
            it.isVisible = true
        }
    }

    // 设置所有的终点展示
    private fun allEndVisible() {
        endMarkerList.forEachIndexed { index, it ->
            it.isVisible = true
        }


    }

    // 开始等待计时
    private fun startTimeStart(second: Int) {
        // Only the first call starts a count; later calls keep the running value until
        // closeTimeStart.
        if (!isTimeStart) {
            isTimeStart = true
            refreshTime(second) {
                var view = creatCarViewHint("您已等待" + AMapKit.getTimeType(it))
                carMarker!!.setIcon(AMapKit.getIcon(view));
            };
        }

    }

    private var timeDisposable: Disposable? = null  // 添加定时器 记时
    /**
     * Any earlier timer is disposed first, so only one count runs. interval emits 0, 1, 2 and so
     * on each second on the main thread, so second 90 gives callbacks of 90, 91 and onward until
     * DESTROY.
     */
    private fun refreshTime(second: Int, click: (Int) -> Unit) { // 第二个参数为每秒回调的等待时长
        if (timeDisposable != null && !timeDisposable!!.isDisposed)
            timeDisposable!!.dispose()
        timeDisposable =
            io.reactivex.Observable.interval(
                1,
                java.util.concurrent.TimeUnit.SECONDS
            )
                .take(100000000) //执行100000000次，其实就相当于一直执行这个方法
                .subscribeOn(Schedulers.computation()) //事件产生的线程
                .observeOn(AndroidSchedulers.mainThread()) //事件消费的线程
                .compose<Long>( //绑定生命周期
                    bindUntilEvent<Long>(ActivityEvent.DESTROY)
                )
                .subscribe { click((second + it).toInt()) }; //订阅
    }

    // 取消定时
    private fun closeTimeStart() {
        // Null-safe, and resetting the flag lets the next state 4 start a new count.
        timeDisposable?.dispose()
        isTimeStart = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removing all callbacks stops checkOrderStatue from queueing itself again.
        handler?.removeCallbacksAndMessages(null)
        closeTimeStart()
    }


    // 绘制Line
    private fun addline(allLine: List<LatLng>) { // 绘制
        closeLine()
        markerLine = AMapKit.drawLine(this, aMap, allLine)
    }

    // 删除Line
    fun closeLine() {
        markerLine?.remove()

    }


    // 获取两个点之间的距离
    fun getTance(startLatLng: LatLng, endLatLng: LatLng, onclick: (Float) -> Unit) {
        // 运算方法只要第一个起点和第二个终点
        AMapKit.initRouteLine(
            this,
            startLatLng,
            endLatLng
        ) { latlin, meter, time ->
                onclick(meter)

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The map is built from map_view and the saved state, and aMap must exist before any
        // markers are added.
        aMap = AMapKit.initMap(
            savedInstanceState,
            map_view
        );
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        when (event!!.code) {
            // Event codes are matched as they stand: 11021 closes the screen and 10004 reloads the
            // orders.
            11021 -> {
                finish()
            }
            10004 -> {
                callOrder()


            }
            // The event's type is used as a list index, and the current order switches only when a
            // different object was tapped.
            11024 -> {
                // 处理点击事件
                if (tripItemAdapter.getData()[event.type as Int] != currentOrderBean) {
                    // 切换当前订单
                    changeCurrentOrder(event.type as Int)

                }

            }

        }

    }


    // 调整当前订单的顺序 并切换到需要执行的订单
    fun changeTopOrder() {
        // The loop overwrites these values, so the last order at state 4 or below is the one
        // chosen.
        var currentPosition = -1
        var currentOrderBean: OrderCityBean.CityDataBean? = null
        var currentOrderId: String = ""
        // forEach keeps overwriting these values, so the last order with state 4 or lower is the
        // one chosen. The index is one of the list shown (moves reorder it), as removeAt below needs.
        tripItemAdapter.getData().forEachIndexed { index, it ->
            if (it.orderState <= 4) {
                currentPosition = index
                currentOrderBean = it
                currentOrderId = it.orderId.toString()
            }
        }
        // Does nothing when no order is at state 4 or below.
        if (currentOrderId.length > 0) {
            callChangeLocation(currentOrderId) {
                // With states [6,5,3], index 2 is removed, leaving [6,5]; getstartPosition(6) is
                // then 1, giving [6,3,5], and the moved order becomes current.
                tripItemAdapter.getData().removeAt(currentPosition) // 移除
                tripItemAdapter.getData().add(
                    getstartPosition(6),
                    currentOrderBean!!
                )// 移到需要互动的位置
                // 切换到当前需要操作的订单
                changeCurrentOrder(getstartPosition(6))
                tripItemAdapter.notifyDataSetChanged()
                // 下一位乘客语音播报内容
                MyApplication.tTsManager.setVideoText("去接下一位乘客" + currentOrderBean!!.nickName)
            }
        }
    }

    // 更改数据为具体订单信息
    fun changeCurrentOrder(position: Int) {
        // Clearing the markers before showUi matters because getAllMark rebuilds only when
        // makeMarkerList is empty; the application update comes last so polls use the new id.
        currentOrderBean = tripItemAdapter.getData()[position]
        currentPositionOrder = position
        clearAllMarker() // 删除所有的Make的标记
        showUi(currentOrderBean)

        setCurrentApplication()
    }

    // 更改当前application里面的数据
    private fun setCurrentApplication() {
        MyApplication.currentOrderId = currentOrderBean.orderId.toString()
        MyApplication.currentOrderType = orderType
        orderId = currentOrderBean.orderId.toString()

    }


    // 根据订单id移除某一个item
    private fun removeItem(orderId: String) {
        // Posts to the main looper so the adapter changes on the main thread whatever thread
        // called this.
        Handler(Looper.getMainLooper()).post {
            tripItemAdapter.getData().forEachIndexed { index, it ->
                if (it.orderId.toString() == orderId) {
                    // Returns right after the removal, so the loop does not go on over the changed
                    // list.
                    tripItemAdapter.getData().removeAt(index)
                    tripItemAdapter.notifyDataSetChanged()
                    // 判断是否所有都被移除掉
                    if (getIsOver()) { // 都结束了
                        allOver()

                    } else { // 还未完成
                        callOrder()
                    }
                    return@post
                }

            }

        }

    }

    // 清除所有的标记
    private fun clearAllMarker() {
        // The car marker and the route are kept; only the pickup and destination markers are
        // removed from the map and the lists.
        makeMarkerList.forEach {
            it.remove()
        }
        endMarkerList.forEach {
            it.remove()
        }
        makeMarkerList.clear()
        endMarkerList.clear()
    }


    /**
     * Puts higher orderState first; it never returns 0, so equal states compare as 1.
     */
    class MyComparator : Comparator<OrderCityBean.CityDataBean> {
        override fun compare(
            o1: OrderCityBean.CityDataBean?,
            o2: OrderCityBean.CityDataBean?

        ): Int {
            return if (o1!!.orderState > o2!!.orderState) {
                -1
            } else 1
        }
    }

    // 请求接口修改订单排序
    private fun callChangeLocation(orderId: String, function: () -> Unit) { // 异步请求数据 之后刷新界面
        val map = getMapByAny()
        map.put("orderId", orderId)
        // The reorder callback runs only on success, so a failed request leaves the list order
        // unchanged.
        callNet(this, Api.setOrderCrossCitySort, map, callSuccess = { function() })

    }

}
