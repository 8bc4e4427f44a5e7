/*
 * Driver home screen that hosts a MainFragment in fl_main and loads the driver's daily figures and
 * on-duty state from the server. initView starts everything once: it requests permissions, starts
 * location updates, starts the socket service and the version check, checks GPS, and registers for
 * order pushes. homeDataBean holds the last home-data response, and the tv_car button reads it to
 * decide between going off duty and going on duty. EventBus codes and order-status pushes from
 * MyApplication lead back into initCall, callNum or a fragment refresh. Location fixes are written
 * to MyApplication and to the cache.
 */
package com.lanviren.driver.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast

import androidx.core.app.ActivityCompat

import cn.sinata.rxnetty.NettyClient
import cn.sinata.xldutils.utils.Utils
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getFormatOne
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.Const
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.bean.HomeDataBean
import com.lanviren.driver.bean.OrderSimpleData
import com.lanviren.driver.bean.SelectServerModeBean
import com.lanviren.driver.bean.VersionBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.main.add_order.AddCityOrderActivity
import com.lanviren.driver.ui.main.event.MineEventActivity
import com.lanviren.driver.ui.mine.MineActivity
import com.lanviren.driver.ui.mine.MsgActivity
import com.lanviren.driver.utils.Cache.CacheKey
import com.lanviren.driver.utils.DateUtil
import com.lanviren.driver.utils.download.DownloadUtil
import com.google.gson.Gson
import com.lljjcoder.style.citylist.Toast.ToastUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MainActivity : MyBaseActivity(), AMapLocationListener {
    val mainFragment: MainFragment by lazy {
        MainFragment()
    }
    /**
     * Null until the first queryHomeData callback succeeds. After going off duty, data.work is set
     * to 2 locally. After going on duty, the posted event 10003 leads to initCall, which reloads
     * this field.
     */
    var homeDataBean: HomeDataBean? = null
    override fun setContentView() {
        setContentView(R.layout.activity_main)

    }
    /**
     * Registered with MyApplication in initView and removed in onDestroy, so order status pushes
     * reach this screen while it exists.
     */
    var qeeOrderView: MyApplication.OrderStatueView = object : MyApplication.OrderStatueView {
        override fun orderInfo(data: OrderSimpleData?) {
            data?.run {
                when (orderType) {
                    // Only order types 1, 2 and 3 with status 10 or 12 cause a refresh and a
                    // spoken notice. For example, type 2 with status 12 refreshes, while type 4 or
                    // status 11 is ignored.
                    1, 2, 3 -> {
                        if (status == 10 || status == 12) {
                            // Posting to the main looper keeps the fragment refresh and the speech
                            // on the UI thread, whatever thread orderInfo is called on.
                            Handler(Looper.getMainLooper()).post {
                                mainFragment?.refresh()
                                MyApplication.getTTsManager().setVideoText("有用户订单被取消或改派")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        // Request code 101. The permission result is not handled in this class.
        ActivityCompat.requestPermissions(this, Const.PERMISSIONS_LIST,  101)
        setTitleText("畅行司机")
        tv_Left.setDrawableLeft(R.mipmap.icon_nav_user)
        iv_right_title.setImageResource(R.mipmap.icon_nav_news)
        addFragment(mainFragment, R.id.fl_main)
        AMapKit.initLocation(this, this)
        MyApplication.setLogin(true)
        // The on-duty animation starts hidden. initCall shows it only if the server reports work
        // == 1.
        beOnDuty(false)
        initCall()
        NettyClient.getInstance().startService()
        callVersion()
        checkGps()
        // Paired with removeOrderView in onDestroy so the listener does not outlive the activity.
        MyApplication.addOrderView(qeeOrderView)
    }

    override fun onDestroy() {
        super.onDestroy()
        MyApplication.removeOrderView(qeeOrderView)
    }

    private fun checkGps() {
        // The close button calls onBackPressed. Because of the double-press rule below, that alone
        // only shows the exit toast.
        if (!AMapKit.isLocServiceEnable(this)) {
            DialogUtil.getDelAndSureDialog(this, "查看定位", "退出", "您暂未开启手机定位GPS，是否前往开启？", {
                onBackPressed()}, {
                var intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // Falls back to the general settings screen if no activity handles the
                    // location-settings action. A second failure is only logged.
                    intent.action = Settings.ACTION_SETTINGS
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    private fun callVersion() {
        callNet(this, Api.queryNewData, getMapByAny()) { data ->
            val it = gson.fromJson(data, VersionBean::class.java).data
            // An empty version means there is nothing to offer. A match with the installed version
            // means the app is current. This is a plain string comparison, so "1.2" and "1.2.0"
            // count as different.
            if (it.version == "") {
                return@callNet
            }
            if (it.version == Utils.getAppVersion(this)) {
                return@callNet
            }
            // mandatory 2 offers an optional update whose close does nothing. mandatory 1 is the
            // forced case, where closing posts BaseEvent(10000). Any other value shows no dialog.
            if (it.mandatory == 2) {
                DialogUtil.getDelAndSureDialog(this, "有新版本是否更新？", clickClose = {
                }, clickSure = {
                    DownloadUtil(this).downloadAPK(it.url, "畅行司机端")
                })
            } else if (it.mandatory == 1) {
                DialogUtil.getDelAndSureDialog(this, "版本已过时，是否强制升级?", clickClose = {
                    EventBus.getDefault().post(BaseEvent(10000))
                }, clickSure = {
                    DownloadUtil(this).downloadAPK(it.url, "畅行司机端")
                    ToastUtils.showShortToast(this, "后台开始下载，请等待")
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list is reloaded after returning from
        // any other screen.
        mainFragment?.refresh()
    }

    fun beOnDuty(b: Boolean) {
        if (b) {
            avv_anim.visible()
            tv_up_avv.visible()

        } else {
            avv_anim.gone()
            tv_up_avv.gone()
        }
    }

    /**
     * Unlike callNum, this also sets the tv_car label, speaks the duty state and toggles the duty
     * animation.
     */
    private fun initCall() {
        callNet(this, Api.queryHomeData, getMapByAny()) { data ->
            val homeDataBean = gson.fromJson(data, HomeDataBean::class.java)
            this.homeDataBean = homeDataBean
            tv_order_num.text = homeDataBean.data.dayNum.toString()
            tv_month_order.text = homeDataBean.data.mouthNum.toString()
            tv_grade.text = getFormatOne(homeDataBean.data.score)
            tv_task.text = homeDataBean.data.activity.toString()
            tv_car_num.text = homeDataBean.data.licensePlate
            tv_lien_name.text = homeDataBean.data.brand.toString()
            // Only work == 1 counts as on duty. Any other value, including 2, is shown as off
            // duty.
            tv_car.text = if (homeDataBean.data.work == 1) "收车" else "出车"
            if (homeDataBean.data.work == 1) {
                MyApplication.getTTsManager().setVideoText("您正在上班中")
                beOnDuty(true)
            } else {
                MyApplication.getTTsManager().setVideoText("您已收车")
                beOnDuty(false)
            }
            tv_time.text = DateUtil.getTime("MM月dd日", System.currentTimeMillis()) + " " +" " + DateUtil.getWeek(System.currentTimeMillis())
        }
    }

    /**
     * Refreshes only the counters, score, plate, brand and date. The duty label and animation are
     * left as they are. Used for event 11022.
     */
    fun callNum() {
        callNet(this, Api.queryHomeData, getMapByAny()) { data ->
            val homeDataBean = gson.fromJson(data, HomeDataBean::class.java)
            this.homeDataBean = homeDataBean
            tv_order_num.text = homeDataBean.data.dayNum.toString()
            tv_month_order.text = homeDataBean.data.mouthNum.toString()
            tv_grade.text = getFormatOne(homeDataBean.data.score)
            tv_task.text = homeDataBean.data.activity.toString()
            tv_car_num.text = homeDataBean.data.licensePlate
            tv_lien_name.text = homeDataBean.data.brand.toString()
            tv_time.text = DateUtil.getTime("MM月dd日", System.currentTimeMillis()) + " " + " " + DateUtil.getWeek(System.currentTimeMillis())
        }
    }

    override fun setOnclick() {
        tv_server_ing.setOnClickListener {
            tv_server_ing.textColor(this, R.color.color_f07207)
            tv_wait_server.textColor(this, R.color.main_gray)
            // Highlight colour and fragment state are switched together. state is assigned before
            // autoRefresh is called.
            mainFragment.state = 1
            mainFragment.autoRefresh()

        }
        tv_wait_server.setOnClickListener {
            tv_server_ing.textColor(this, R.color.main_gray)
            tv_wait_server.textColor(this, R.color.color_f07207)
            mainFragment.state = 2
            mainFragment.autoRefresh()
        }

        tv_Left.clickDelay {
            startActivity<MineActivity>()
        }
        iv_right_title.clickDelay {

            startActivity<MsgActivity>()
        }
        tv_history_order.clickDelay {
            startActivity<HistoryOrderActivity>()
        }
        ll_task.clickDelay {
            startActivity<MineEventActivity>()
        }
        tv_help_order.clickDelay {
            startActivity<AddCityOrderActivity>()
        }
        tv_car.clickDelay {
            // If home data has not loaded yet, homeDataBean is null and the comparison is false,
            // so the tap takes the going-on-duty path.
            if (homeDataBean?.data?.work == 1) {
                callNet(this, Api.work, getMapByAny()) {
                    // Updates local state without re-fetching, so the next tap takes the
                    // going-on-duty path.
                    homeDataBean?.data?.work = 2
                    tv_car.text = "出车"
                    beOnDuty(false)
                    MyApplication.getTTsManager().setVideoText("您已收车")
                }
            } else {
                callNet(this, Api.queryMyBusiness, getMapByAny()) {
                    var typeBean: SelectServerModeBean = gson.fromJson(it, SelectServerModeBean::class.java)
                    // Empty list: prompt to choose a business. More than one: open the selection
                    // screen. Exactly one, e.g. data = [{id: X}]: go on duty with type = X.
                    if (typeBean.data.isEmpty()) {
                        var toast = Toast.makeText(this, "请选择接单业务", Toast.LENGTH_SHORT)
                        toast.show()
                    } else if (typeBean.data.size > 1) {
                        startActivity<SelectServerModeActivity>()
                    } else {
                        // Only one business type: go on duty with it directly
                        val map = getMapByAny()
                        map["type"] = typeBean.data[0].id
                        // The off-duty call above sends no type. This one sends the single
                        // business id.
                        callNet(this, Api.work, map) {
                            var toast = Toast.makeText(this, "上班成功", Toast.LENGTH_SHORT)
                            toast.show()
                            beOnDuty(true)
                            // When this event reaches onEventMainThread here, it calls
                            // beOnDuty(true) again and initCall, which refreshes homeDataBean.
                            EventBus.getDefault().post(BaseEvent(10003))
                        }
                    }
                }
            }
        }
        ll_tests.clickDelay {
            showOrder("102","1",30,1)
        }
    }

    /**
     * 上次返回时间
     */
    private var mBackAppTime: Long = 0

    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        // Two presses within 2000 ms close the app. For example, a press at t=0 shows the toast,
        // and a press at t=1500 calls closeAll. A press at t=2500 instead shows the toast again
        // and restarts the window.
        if (now - mBackAppTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            mBackAppTime = now
        } else {
            closeAll()
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // A null event throws here. Codes other than the four below are handled only by the
        // superclass.
        when (event!!.code) {
            11023 -> {
                mainFragment?.refresh()
            }
            10003 -> {
                beOnDuty(true)
                initCall()
            }
            10005 -> {
                initCall()
            }
            11022 -> {
                callNum()
            }
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            // Only fixes with errorCode 0 are stored and cached as JSON under "location". Failed
            // fixes are dropped, so the previous cached value stays.
            if (location?.errorCode == 0) {
                MyApplication.setAMapLocation(location)
                CacheKey.putKeyStr(key = "location", value = Gson().toJson(location))
            }
        }
    }

}
