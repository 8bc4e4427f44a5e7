/*
 * Lets the user pick a run on one line for one date, then hands the chosen run back to the
 * previous screen. A strip of dates from TimeSelectAdapter drives callClass, which asks
 * Api.queryDriver for that day's runs on lineId and refills the content list. Tapping a run that
 * has a plate posts it as event 10027, with the date and start time joined, and closes the screen.
 * Tapping a run with no plate offers a dispatch phone call instead, which needs cityCode, filled
 * in the background from the device location. The popup calendar rebuilds the date strip around
 * the chosen day and reloads.
 */
package com.lanviren.driver.ui.main.add_order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.callPhone
import cn.sinata.xldutils.utils.clickDelay
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.bean.PhoneCheckBean
import com.lanviren.driver.bean.SelectClassBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.adapter.SelectClassAdapter
import com.lanviren.driver.ui.adapter.TimeSelectAdapter
import com.lanviren.driver.utils.BottomBarUtils
import com.lanviren.driver.utils.DateUtil
import com.lanviren.driver.utils.view.CalendarView
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class SelectClassActivity : MyBaseActivity() {
    /**
     * Each of these extras is read once, on first use, and is null if the caller did not supply
     * it; lineId goes into the query map unchanged.
     */
    val startCityName by lazy { intent.getStringExtra("startCityName") }
    val endCityName by lazy { intent.getStringExtra("endCityName") }
    val lineId by lazy { intent.getStringExtra("lineId") }
    val contentAdapter by lazy {
        SelectClassAdapter()
    }
    val timeSelectAdapter by lazy {
        TimeSelectAdapter()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_select_class)
    }

    override fun initView() {
        setTitleText("选择乘车班次")
        findViewById<TextView>(R.id.tv_line).text = startCityName
        findViewById<TextView>(R.id.tv_line_two).text = endCityName
        //内容
        findViewById<RecyclerView>(R.id.recycler_view_content).apply {
            layoutManager = LinearLayoutManager(this@SelectClassActivity)
            adapter = contentAdapter
        }

        findViewById<RecyclerView>(R.id.recycler_view_time).apply {
            layoutManager = GridLayoutManager(this@SelectClassActivity, 6)
            // The strip is filled starting from today before the adapter is attached, laid out six
            // dates per row.
            timeSelectAdapter.data.addAll(timeSelectAdapter.getAllDate(Calendar.getInstance()))
            adapter = timeSelectAdapter
        }
        timeSelectAdapter.onItemClickListener = object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The selection is stored before reloading, because the run-click handler later
                // reads selectPosition to build the full date-time.
                timeSelectAdapter.selectPosition = position
                timeSelectAdapter.notifyDataSetChanged()
                callClass(timeSelectAdapter.data[position])
            }
        }
        // The first load queries today; only the yyyy-MM-dd part of the calendar is sent.
        callClass(Calendar.getInstance())
        getCityCode()
        contentAdapter.onItemClickListener = object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val fromJson = contentAdapter.data[position]
                // A run without a plate can't be booked directly, so the dispatch phone flow is
                // offered instead.
                if (fromJson.carLicensePlate.isNullOrEmpty()) {
                    callPhoneNet()
                    return
                }
                val dateTime = timeSelectAdapter.data[timeSelectAdapter.selectPosition]
                // Joins the selected strip date formatted as yyyy-MM-dd, a space, and the run's
                // startTime into one date-time string.
                fromJson.setAllTime(
                    DateUtil.getTime(
                        "yyyy-MM-dd",
                        dateTime.timeInMillis
                    ) + " " + fromJson.startTime
                )
                // The whole bean is sent as JSON under event code 10027 before the screen closes
                // itself.
                EventBus.getDefault().post(BaseEvent(10027, gson.toJson(fromJson)))
                onBackPressed()
            }
        }
    }

    private fun callPhoneNet() {
        // cityCode stays empty until the location lookup in getCityCode has resolved it, so an
        // early tap only shows a toast that resources are still loading.
        if (cityCode.isEmpty()) {
            Toast.makeText(this, "资源正在初始化", Toast.LENGTH_SHORT).show()
            return
        }
        val map = getMapByAny()
        map["code"] = cityCode
        callNet(this, Api.queryCustomerPhone, map) {
            val fromJson = gson.fromJson(it, PhoneCheckBean::class.java)
            // The cancel action does nothing; confirming dials the scheduling number from the
            // response.
            DialogUtil.getDelAndSureDialog(this,
                "是否需要为您调度车辆？",
                {},
                {
                    callPhone(this, fromJson.data.scheduling)
                }
            )
        }
    }

    /**
     * Written only by the geocoding callback and read by callPhoneNet.
     */
    var cityCode = ""
    private fun getCityCode() {
        AMapKit.initLocation(this, object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation) {
                // Only a location with errorCode 0 triggers the address lookup; any other code
                // leaves cityCode unchanged.
                if (location.errorCode == 0) {
                    AMapKit.getAddress(this@SelectClassActivity, location.latitude, location.longitude) { code ->
                        cityCode = code
                    }
                }
            }
        })
    }

    /**
     * Each response clears and replaces the content list, so if date taps overlap, the list shows
     * whichever response arrives last.
     */
    private fun callClass(calendar: Calendar) {
        val map = getMapByAny()
        map["day"] = DateUtil.getTime("yyyy-MM-dd", calendar.timeInMillis)
        map["lineId"] = lineId
        callNet(this, Api.queryDriver, map) {
            val fromJson = gson.fromJson(it, SelectClassBean::class.java)
            contentAdapter.data.clear()
            contentAdapter.data.addAll(fromJson.data)
            contentAdapter.notifyDataSetChanged()
        }
    }

    override fun setOnclick() {
        findViewById<TextView>(R.id.tv_more_time).clickDelay {
            showTimeSelect()
        }
    }

    private fun showTimeSelect() {
        val pop =
            DialogUtil.getPopupwindow(this, R.layout.pop_item_select_time)
        // The header shows the calendar's current month text and is refreshed after every previous
        // or next month step.
        pop.contentView.findViewById<TextView>(R.id.tv_time_center).text =
            pop.contentView.findViewById<CalendarView>(R.id.calendarView).date
        pop.contentView.findViewById<ImageView>(R.id.iv_last_time).clickDelay {
            pop.contentView.findViewById<CalendarView>(R.id.calendarView).setLastMonth()
            pop.contentView.findViewById<TextView>(R.id.tv_time_center).text =
                pop.contentView.findViewById<CalendarView>(R.id.calendarView).date
        }
        pop.contentView.findViewById<ImageView>(R.id.iv_next_time).clickDelay {
            pop.contentView.findViewById<CalendarView>(R.id.calendarView).setNextMonth()
            pop.contentView.findViewById<TextView>(R.id.tv_time_center).text =
                pop.contentView.findViewById<CalendarView>(R.id.calendarView).date
        }
        pop.contentView.findViewById<CalendarView>(R.id.calendarView)
            .setOnClickDate(object : CalendarView.OnClickListener {
                override fun onClickDateListener(value: String) {
                    // The value is split on "-" into year, month and day; a part that isn't
                    // numeric throws NumberFormatException.
                    val splitList = value.split("-")
                    val calendar = Calendar.getInstance()
                    // One is subtracted because Calendar months start at zero, so a month part of
                    // 3 sets index 2, which is March.
                    calendar.set(splitList[0].toInt(), splitList[1].toInt() - 1, splitList[2].toInt())
                    timeSelectAdapter.data.clear()
                    timeSelectAdapter.data.addAll(timeSelectAdapter.getAllDate(calendar))
                    // The strip is rebuilt around the picked day and the selection reset to its
                    // first entry before the runs are queried.
                    timeSelectAdapter.selectPosition = 0
                    timeSelectAdapter.notifyDataSetChanged()
                    callClass(calendar)
                    pop.dismiss()
                }
            })
        pop.contentView.findViewById<View>(R.id.view_back).clickDelay {
            pop.dismiss()
        }
        // Drops down under the date strip, shifted by navHeight.
        pop.showAsDropDownmain(findViewById<RecyclerView>(R.id.recycler_view_time), navHeight, 0)
    }

    /**
     * If getNavigationBarHeightIfRoom returns 0, this is the navigation bar height minus 10 (a bar
     * of 48 gives 38); otherwise it is 0.
     */
    val navHeight: Int
        get() = if (BottomBarUtils.getInstans().getNavigationBarHeightIfRoom(this) == 0)
            BottomBarUtils.getInstans().getNavigationBarHeight(this) - 10
        else 0
}
