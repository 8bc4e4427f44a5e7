/*
 * Builds and submits an intercity order from a screen where the user chooses, step by step, start
 * and end cities, a line, a shift, pickup and drop-off points, and a people and seat count. Each
 * picker runs in another activity and reports back through onEventMainThread, which stores the
 * result and calls clearByType so that every choice made after it is reset. Two shared flags,
 * selectCityLocation and currentSiteType, are set before a picker opens and tell the event handler
 * which fields to fill. Submitting validates the fields, asks queryOrderMoney for a price and
 * shows it in a dialog. Confirming the dialog calls addCityOrder, and payment goes through
 * downOrder as Alipay or a QR code.
 */
package com.lanviren.driver.ui.main.add_order

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import com.amap.api.location.AMapLocationListener
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseAlipayActivity
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.bean.PayBean
import com.lanviren.driver.bean.LineBean
import com.lanviren.driver.bean.QueryOrderMoneyBean
import com.lanviren.driver.bean.SeatBean
import com.lanviren.driver.bean.SelectClassBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.netUtls.getUserId
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.adapter.SelectNumberAdapter
import org.jetbrains.anko.startActivity

/**
 *  添加城际订单
 */

class AddCityOrderActivity : BaseAlipayActivity() {
    /**
     * Sent as the "money" extra to PayQrCodeActivity in downOrder.
     */
    var money = 0.0
    /**
     * Set to 1 by the start-city row and to 2 by the end-city row before SelectCityStartActivity
     * opens, so that event 10025 knows which side to fill.
     */
    var selectCityLocation = 0
    var startCityName = ""
    var startSiteName = ""
    var startCityId = ""
    var endCityName = ""
    var endSiteName = ""
    var endCityId = ""
    var lineId = ""
    var lineName = ""
    var orderSource = 5
    /**
     * Copied from the chosen shift's laveSeat in event 10027; -1 means no shift is chosen. It is
     * compared with the people count picked in the popup.
     */
    var hasPeopleNum = -1
    var classStartTime = ""
    var lineShiftDriverId = ""
    var carId = ""
    var driverId = ""
    var startAddress = ""
    var startLat = ""
    var startLon = ""
    var endAddress = ""
    var endLat = ""
    var endLon = ""
    var placementAddress = ""
    var placementLat = ""
    var placementLon = ""
    /**
     * Stays -1 until a people count is chosen, and clearByType resets it to -1.
     * selectPeopleAdapter reads -1 as 0, and callMoney sends it as it is.
     */
    var peopleNumber = -1
    var seatNumber = ""
    var laveSeatNumber = ""
    /**
     * The chosen shift's seat total, or -1 with no shift. The people popup compares it with
     * laveSeatNumber to tell an empty shift from a partly sold one.
     */
    var totalSeat = -1
    var serverCarModelId = ""
    /**
     * 1 while the pickup point is being picked and 2 for the drop-off point; event 10028 uses it
     * to decide which address and coordinates to fill.
     */
    var currentSiteType = 0
    var distance = "5"
    /**
     * Starts at -1 and is set to 1 in initView. The submit checks are skipped for 2 and 3, and the
     * people row branches on 2 and 3.
     */
    var travelMode = -1;
    override fun setContentView() {
        setContentView(R.layout.activity_add_city_order)
    }

    /**
     * Shows the non-chartered label and starts location updates that fill the placement fields
     * used by the submit map and the price dialog.
     */
    override fun initView() {
        setTitleText("添加订单")
        travelMode = 1
        findViewById<TextView>(R.id.tv_car_type).text = "不包车"
        AMapKit.initLocation(this,
            AMapLocationListener { amapLocation ->
                if (amapLocation?.errorCode == 0) {
                    // Coordinates are updated on every successful fix, but the address is replaced
                    // only when the fix carries one, so an earlier address survives a fix without
                    // one.
                    if (!amapLocation.address.isNullOrEmpty()) {
                        placementAddress = amapLocation.address
                    }
                    placementLat = amapLocation.latitude.toString()
                    placementLon = amapLocation.longitude.toString()
                }
            })

    }

    override fun setOnclick() {
        //支付
        findViewById<TextView>(R.id.tv_sure_dan).clickDelay {
            // Gathers every order field into one map before validating. The people and seat values
            // depend on which seat adapter is currently shown.
            val map = getMapByAny()
            map["arrivalName"] = (endSiteName ?: "")
            map["driverId"] = (getUserId() ?: "")!!
            // Coordinates are joined longitude first, e.g. endLon "120.1" and endLat "30.2" give
            // "120.1,30.2". With neither set, the value is just ",".
            map["endLonLat"] = (endLon + "," + endLat ?: "")!!
            map["lineId"] = (lineId ?: "")!!
            map["lineName"] = (lineName ?: "")
            map["orderSource"] = (orderSource ?: "")!!
            // With the preset seat row shown, the value "0" means no preset was chosen, so the
            // count comes from the custom seats or, if none were picked, from the people popup.
            if (selectNumberAdapter.isShow()) {
                val num = selectNumberAdapter.getSelectNumber()
                if (num == "0") {
                    // "0" from the custom adapter means seatNumber is empty. The people count and
                    // seat labels chosen earlier are used instead.
                    if (mCustomAdapter.getSelectNumber() == "0") {
                        map["peopleNumber"] = (selectPeopleAdapter.getSelectNumber().toString())
                        map["seatNumber"] = selectPeopleAdapter.getSelectNumberStr()

                    } else {
                        // With custom seats picked, seatNumber takes the picked value.
                        // peopleNumber is set only when that value is exactly "1" or "2"; any
                        // other value leaves it out of the map.
                        map["seatNumber"] = (mCustomAdapter.getSelectNumber().toString())
                        if (mCustomAdapter.getSelectNumber() == "1") {
                            map["peopleNumber"] = ("1")
                        }
                        if (mCustomAdapter.getSelectNumber() == "2") {
                            map["peopleNumber"] = ("2")
                        }
                    }
                } else {
                    // A preset count of "1" or "2" becomes the people count, and the same value is
                    // sent as the seat number.
                    if (selectNumberAdapter.getSelectNumber() == "1") {
                        map["peopleNumber"] = ("1")
                    }
                    if (selectNumberAdapter.getSelectNumber() == "2") {
                        map["peopleNumber"] = ("2")
                    }
                    map["seatNumber"] = (selectNumberAdapter.getSelectNumber())
                }
            } else {
                // Without the preset row, both values come from selectPeopleAdapter. An unset
                // people count of -1 is sent as "0".
                map["peopleNumber"] = (selectPeopleAdapter.getSelectNumber().toString())
                map["seatNumber"] = selectPeopleAdapter.getSelectNumberStr()
            }


            map["placementAddress"] = (placementAddress)
            // The placement fields hold the last device location from initView, in the same
            // "lon,lat" order as the start and end values.
            map["placementLonLat"] = placementLon + "," + placementLat
            // Wraps the placement into a one-element JSON array string with "address" and "lonLat"
            // keys, built by string concatenation.
            map["placements"] = "[{\"address\":\"" + placementAddress + "\",\"lonLat\":\"" + placementLon + "," + placementLat + "\"}]"

            map["startName"] = (startSiteName ?: "")
            map["startLonLat"] = (startLon + "," + startLat ?: "")
            map["travelMode"] = travelMode
            map["lineShiftDriverId"] = (lineShiftDriverId ?: "")!!
            map["totalSeat"] = (totalSeat ?: "")!!
            map["carId"] = (carId ?: "")!!
            map["classStartTime"] = (classStartTime ?: "")!!


            map["serverCarModelId"] = (serverCarModelId ?: "")!!

            // Validation runs only outside travelMode 2 and 3. Each failed check shows a toast and
            // returns, so only the first missing choice is reported, in the order start, end,
            // line, shift, pickup, drop-off, then seats.
            if (map["travelMode"].toString() != "2" && map["travelMode"].toString() != "3") {
                // The custom seat mode additionally requires a seat label, and rejects "自定义"
                // when no seat has been picked.
                if (mCustomAdapter.isShow()) {
                    // Custom-seat branch: besides the route fields, it needs a seat-count label,
                    // and with the label "自定义" it also needs at least one picked seat.
                    if (startSiteName.isEmpty()) {
                        Toast.makeText(this, "请选择起点", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }
                    if (endSiteName.isEmpty()) {
                        Toast.makeText(this, "请选择终点", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }
                    if (lineId.isEmpty()) {
                        Toast.makeText(this, "请选择线路", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }

                    if (lineShiftDriverId.isEmpty()) {
                        Toast.makeText(this, "请选择班次", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }

                    if (startAddress.isEmpty()) {
                        Toast.makeText(this, "请选择上车地点", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }
                    if (endAddress.isEmpty()) {
                        Toast.makeText(this, "请选择下车地点", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }
                    if (findViewById<TextView>(R.id.tv_select_people_num).text.isNullOrEmpty()) {
                        Toast.makeText(this, "请选择座位数量", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }

                    if (findViewById<TextView>(R.id.tv_select_people_num).text.isNullOrEmpty()) {
                        Toast.makeText(this, "请选择座位数量", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }
                    if ((findViewById<TextView>(R.id.tv_select_people_num).text == "自定义") && mCustomAdapter.getSelectNumber() == "0") {
                        Toast.makeText(this, "请选择座位", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }
                } else {
                    if (!selectNumberAdapter.isShow()) {
                        // selectPeopleAdapter turns an unset count of -1 into 0, so this check
                        // catches a people count that was never chosen.
                        if (selectPeopleAdapter.getSelectNumber() == 0) {
                            Toast.makeText(this, "请选择预约人数", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                        if (startSiteName.isEmpty()) {
                            Toast.makeText(this, "请选择起点", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                        if (endSiteName.isEmpty()) {
                            Toast.makeText(this, "请选择终点", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                        if (lineId.isEmpty()) {
                            Toast.makeText(this, "请选择线路", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }

                        if (lineShiftDriverId.isEmpty()) {
                            Toast.makeText(this, "请选择班次", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                        if (startAddress.isEmpty()) {
                            Toast.makeText(this, "请选择上车地点", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                        if (endAddress.isEmpty()) {
                            Toast.makeText(this, "请选择下车地点", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                    } else {

                        if (startSiteName.isEmpty()) {
                            Toast.makeText(this, "请选择起点", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }

                        if (endSiteName.isEmpty()) {
                            Toast.makeText(this, "请选择终点", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                        if (lineId.isEmpty()) {
                            Toast.makeText(this, "请选择线路", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                        if (lineShiftDriverId.isEmpty()) {
                            Toast.makeText(this, "请选择班次", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }

                        if (startAddress.isEmpty()) {
                            Toast.makeText(this, "请选择上车地点", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                        if (endAddress.isEmpty()) {
                            Toast.makeText(this, "请选择下车地点", Toast.LENGTH_SHORT).show()
                            return@clickDelay
                        }
                    }


                    if (findViewById<TextView>(R.id.tv_select_people_num).text.isNullOrEmpty()) {
                        Toast.makeText(this, "请选择座位数量", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }

                    if (findViewById<TextView>(R.id.tv_select_people_num).text.isNullOrEmpty()) {
                        Toast.makeText(this, "请选择座位数量", Toast.LENGTH_SHORT).show()
                        return@clickDelay
                    }

                }

            }
            // The price query runs only after validation passes. Missing amounts in the reply show
            // as 0.0 in the dialog, and the coupon amount falls back to the text "0.0".
            callMoney { feeConsultBeanNew ->
                DialogUtil.addCityOrderDialog(
                    this,
                    placementAddress!!,
                    peopleNumber.toString(),
                    seatNumber,
                    startSiteName,
                    endSiteName,
                    feeConsultBeanNew?.total ?: 0.0,
                    feeConsultBeanNew?.couponMoney ?: 0.0.toString(),
                    feeConsultBeanNew?.arrivalAmount ?: 0.0
                    , onCenterClick = { addMoney, addPrice, money ->
                        addCityOrder(money.toString(), addPrice, addMoney)
                    },
                    feeConsultBeanNew?.total?.toString()
                )
            }

        }
        //选择类型
        findViewById<LinearLayout>(R.id.ll_select_type).clickDelay {
            // Choosing a type only rewrites the tv_car_type label; travelMode and the order fields
            // are left as they are.
            SelectRentCarTypePop.showSelectType(this, object :
                SelectRentCarTypePop.OnSelectCallback {
                override fun selectType(type: String) {
                    findViewById<TextView>(R.id.tv_car_type).text = type;
                }
            })
        }
        //终点
        findViewById<LinearLayout>(R.id.ll_select_city_end).clickDelay {
            // The flag is set before the start check, so it stays 2 even when the toast stops the
            // picker from opening.
            selectCityLocation = 2
            if (startSiteName.isEmpty()) {
                Toast.makeText(this, "请先选择起点", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // The start city id goes along so the end picker knows which start was chosen.
            startActivity<SelectCityStartActivity>(
                "startCityId" to startCityId!!
            )
        }
        //起点
        findViewById<LinearLayout>(R.id.ll_select_city_start).clickDelay {
            selectCityLocation = 1
            // No extras are sent here; event 10025 fills the start fields because the flag is 1.
            startActivity<SelectCityStartActivity>()

        }
        //班次
        findViewById<LinearLayout>(R.id.ll_select_car_num).clickDelay {
            // A shift needs a line first. The start and end site names are passed under the
            // city-name keys.
            if (lineId.isEmpty()) {
                Toast.makeText(this, "请先选择线路", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            startActivity<SelectClassActivity>(
                "lineId" to lineId!!,
                "startCityName" to startSiteName.toString(),
                "endCityName" to endSiteName.toString()
            )

        }
        //线路
        findViewById<LinearLayout>(R.id.ll_select_car_line).clickDelay {
            // Lines are listed only for a start and end city pair. The ids go out as "startId" and
            // "endId".
            if (startCityId.isNotEmpty() && endCityId.isNotEmpty()) {
                startActivity<SelectLineActivity>(
                    "endId" to endCityId!!,
                    "startId" to startCityId!!
                )
            } else {
                Toast.makeText(this, "请先选择起点和终点", Toast.LENGTH_SHORT).show()
            }
        }
        //上车地点
        findViewById<LinearLayout>(R.id.ll_start_point).clickDelay {
            // Pickup points are looked up by the start city, so a start city must be chosen first.
            // The flag makes event 10028 fill the pickup fields.
            if (startCityId.isEmpty()) {
                Toast.makeText(this, "请先选择起点城市", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            currentSiteType = 1
            startActivity<SelectStartPointActivity>(
                "startCityId" to startCityId!!,
                "name" to startCityName
            )
        }
        //下车地点
        findViewById<LinearLayout>(R.id.ll_end_point).clickDelay {
            // Same as the pickup row, but keyed by "endCityId", with the flag set to 2 so event
            // 10028 fills the drop-off fields.
            if (endCityId.isEmpty()) {
                Toast.makeText(this, "请先选择终点城市", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            currentSiteType = 2
            startActivity<SelectStartPointActivity>(
                "endCityId" to endCityId!!,
                "name" to endCityName
            )
        }
        //人数
        findViewById<LinearLayout>(R.id.ll_select_car_people_num).clickDelay {
            // Opening the people picker always hides the custom seat adapter first. Mode 2 (包车)
            // takes the count from the people popup; travelMode 3 builds a list.
            mCustomAdapter.hide()
            // travelMode 2 opens the people-count action, and travelMode 3 builds a seat-count
            // list for SelectSexSinglePop. Other modes only hide the custom seats.
            when (travelMode) {
                2 -> {
                    SelectPeopleNumAction(this)()
                }
                3 -> {
                    var mList = ArrayList<String>()
                    // Counts run from the remaining seats down to 1. Parsing through Double lets a
                    // value like "4.0" give 4. laveSeatNumber must hold a number, which event
                    // 10027 provides.
                    for (i in laveSeatNumber.toDouble().toInt() downTo 1) {
                        // When the shift is still empty (totalSeat equals laveSeatNumber), entries
                        // come from addSeat, and only for counts below a bound drawn from 2..4, so
                        // the list can differ between opens.
                        if (totalSeat.toString() == laveSeatNumber) {
                            if (i < ((2..4).random())) {
                                addSeat(i, mList)
                            }
                        } else {
                            // For a partly sold shift every count up to totalSeat is offered, e.g.
                            // totalSeat 6 and laveSeatNumber "4" give "4", "3", "2", "1".
                            if (totalSeat >= i) {
                                mList.add(i.toString())
                            }
                        }
                    }

                    val pop = SelectSexSinglePop(this,
                        mList, findViewById<TextView>(R.id.v_select_car_people_num),
                        object : SelectSexSinglePop.C {
                            override fun clickCallBack(s: String, int: Int) {
                                // Counts below 5 switch to the "凑人数" preset row. Counts of 5 or
                                // more switch to "自定义" and write the count into the seat row.
                                if (s.toInt() < 5) {
                                    findViewById<TextView>(R.id.tv_select_people_num).text =
                                        "凑人数"
                                    if (!mCustomAdapter.isShow()) {
                                        selectNumberAdapter.show()
                                        initSeatSelectAdapter()
                                    }
                                    // Shows a notice when the picked count equals the shift's
                                    // laveSeat value and the shift already has some seats sold.
                                    if(hasPeopleNum.toString()==s && laveSeatNumber!=totalSeat.toString()){
                                        Toast.makeText(
                                            this@AddCityOrderActivity,
                                            "您现在有乘客咯",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                } else {
                                    selectNumberAdapter.hidden()
                                    if (mCustomAdapter.isShow()) {
                                        initCustomAdapter()
                                    }
                                    findViewById<TextView>(R.id.tv_select_people_num).text = "自定义"
                                    findViewById<TextView>(R.id.rv_select_zw).text = s
                                }
                                // The seat query runs after the label change, so its reply can
                                // override the label just set.
                                callSeat(lineShiftDriverId) {
                                    var zw = s.toDouble().toInt()
                                    // A selectedSeat of 0 or more with an unsold shift marks it
                                    // "包车" when the selected seats reach totalSeat or the server
                                    // reports 6 seats in total. A negative selectedSeat with a
                                    // count under 6 falls back to "双人成行" and resets seatNumber.
                                    if (it.selectedSeat >= 0) {
                                        if (laveSeatNumber.toDouble().toInt() == totalSeat) {
                                            if (it.selectedSeat >= totalSeat) {
                                                findViewById<TextView>(R.id.tv_select_people_num).text =
                                                    "包车"
                                            }
                                            when (it.totalSeat) {
                                                6 -> {
                                                    findViewById<TextView>(R.id.tv_select_people_num).text =
                                                        "包车"
                                                }
                                            }
                                            // A server seat total above the picked count also
                                            // shows the notice that passengers are already on
                                            // board.
                                            if (it.totalSeat > s.toInt()) {
                                                Toast.makeText(
                                                    this@AddCityOrderActivity,
                                                    "您现在有乘客咯",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        } else {

                                        }


                                    } else {
                                        if (zw < 6) {
                                            findViewById<TextView>(R.id.tv_select_people_num).text =
                                                "双人成行"
                                            findViewById<TextView>(R.id.rv_select_zw).text = ""
                                            selectNumberAdapter.hidden()
                                            peopleNumber = s.toInt()
                                            seatNumber = ""
                                            distance = "5"
                                        }
                                    }
                                }
                            }

                        }) { d -> }
                    pop.showPopupWindow(findViewById<TextView>(R.id.v_select_car_people_num))
                }
            }

        }
        //人数
        findViewById<LinearLayout>(R.id.ll_select_number).clickDelay {
            // Only travelMode 1 opens the preset count popup; clicks in other modes do nothing.
            when (travelMode) {
                1 -> {

                    // A preset type carries its people count in "seat" and must parse as an Int,
                    // because peopleNumber takes seat.toInt().
                    val pop = SelectCityRentCarNumberTypePop(this,
                        object : SelectCityRentCarNumberTypePop.OnSelectCallback {
                            override fun selectType(type: String, seat: String) {
                                if (type != "自定义") {
                                    // A preset names the people count; its seats are picked in the seat row.
                                    selectNumberAdapter.setSelectNuber(seat)
                                    peopleNumber = seat.toInt()
                                    initSeatSelectAdapter()
                                    findViewById<TextView>(R.id.tv_select_people_num).text = type
                                } else {
                                    mCustomAdapter.show()
                                    // The "自定义" type shows the custom seats and hides the preset
                                    // row, which changes how the submit map is filled.
                                    selectNumberAdapter.hidden()
                                    initCustomAdapter()
                                    findViewById<TextView>(R.id.tv_select_people_num).text = type
                                }

                            }
                        });
                    pop.showPoPupWindow()
                }

            }

        }
    }

    /**
     * Appends the strings "1" up to i in ascending order, e.g. i = 3 appends "1", "2", "3". An i
     * below 1 adds nothing.
     */
    fun addSeat(i: Int, mList: MutableList<String>) {
        for (i2 in 1..(i)) {
            mList.add(i2.toString())
        }
    }

    /**
     * Posts the shift id as "id" to querySeat and passes the parsed seat data to the callback. A
     * null id is sent as an empty string.
     */
    fun callSeat(lineShiftDriverId: String?, function: (SeatBean.DataBeanX) -> Unit) {
        var map = getMapByAny()
        map["id"] = (lineShiftDriverId ?: "")!!
        callNet(this, Api.querySeat, map, { it ->
            val feeConsultBean = gson.fromJson(it.toString(), SeatBean::class.java)
            function(feeConsultBean!!.data)
        })

    }

    /**
     * A successful Alipay payment leaves the screen by the same path as the back key.
     */
    override fun aliPaySuccess() {
        super.aliPaySuccess()
        onBackPressed()
    }

    /**
     * Offers the payment choices for an order: btn_money pays with type "3" and btn_alipay with
     * type "2". The cancel and album buttons only close the popup.
     */
    fun showPatTypeDialog(orderId: String?) {
        val operation = DialogUtil.getPopupwindow(
            this,
            R.layout.pop_pay_city
        )
        operation.showDown(window.decorView)
        operation.contentView.findViewById<Button>(R.id.btn_money).clickDelay {
            downOrder("3", orderId)
            operation.dismiss()
        }
        operation.contentView.findViewById<Button>(R.id.button_cancel)
            .clickDelay {
                operation.dismiss()
            }
        operation.contentView.findViewById<Button>(R.id.btn_album)
            .clickDelay {
                operation.dismiss()
            }
        operation.contentView.findViewById<Button>(R.id.btn_alipay)
            .clickDelay {
                downOrder("2", orderId)
                operation.dismiss()
            }

    }

    //支付
    private fun downOrder(paytype: String, orderId: String?) {
        // The order id is asserted non-null, so a null id throws before any request is sent.
        val map = getMapByAny()
        map["orderId"] = orderId!!
        map["orderType"] = "3"
        map["payType"] = paytype
        map["type"] = "2"
        callNet(this, Api.payTaxiOrder, map, { it ->
            if (paytype == "2") {
                val feeConsultBean =
                    gson.fromJson(it.toString(), PayBean::class.java)
                payV2(feeConsultBean.data.orderString!!)
            }
            if (paytype == "3" || paytype == "") {
                val feeConsultBean =
                    gson.fromJson(it.toString(), PayBean::class.java)
                startActivity<PayQrCodeActivity>(
                    "url" to feeConsultBean.data.code_url,
                    "money" to money
                )
                finish()

            }
        })

    }

    /**
     * Asks the server for the fare using the route, line, shift, seat and mode fields currently
     * held, and hands the parsed data to the callback.
     */
    fun callMoney(function: (QueryOrderMoneyBean.DataBean) -> Unit) {

        var map = getMapByAny()
        map["endLonLat"] = (endLon + "," + endLat ?: "")
        map["lineId"] = (lineId ?: "")
        // An unset people count goes out as -1, and totalSeat as -1 when no shift is chosen.
        map["peopleNumber"] = (peopleNumber ?: "")!!
        map["seatNumber"] = (seatNumber ?: "")
        map["serverCarModelId"] = (serverCarModelId ?: "")
        map["startLonLat"] = (startLon + "," + startLat ?: "")
        map["totalSeat"] = (totalSeat ?: "")!!
        map["travelMode"] = (travelMode ?: "")!!
        callNet(this, Api.queryOrderMoney, map, { it ->
            val feeConsultBean =
                gson.fromJson(it.toString(), QueryOrderMoneyBean::class.java)
            function(feeConsultBean.data)
        })

    }

    /**
     * The bean is asserted non-null, so a null event throws. Every branch calls clearByType with
     * its own step, which resets the later choices.
     */
    override fun onEventMainThread(eventBean: BaseEvent?) {
        super.onEventMainThread(eventBean)
        when (eventBean!!.code) {
            //选完起终点
            10025 -> {

                // The result of the city picker goes to the side set by selectCityLocation. If the
                // flag is 0, the result is dropped.
                if (selectCityLocation == 1) {
                    startSiteName = eventBean.msg!!
                    startCityId = eventBean.msgTwo!!
                    startCityName = eventBean.msgthree!!
                    findViewById<TextView>(R.id.tv_start_point).text = startSiteName;
                    // Choosing a start clears every later choice, including the end city.
                    clearByType(1)
                }
                if (selectCityLocation == 2) {

                    endSiteName = eventBean.msg!!
                    endCityId = eventBean.msgTwo!!
                    endCityName = eventBean.msgthree!!
                    findViewById<TextView>(R.id.tv_end_point).text = endSiteName;
                    // Choosing an end keeps the start fields, clears the line and what follows it,
                    // then tries to pick the line automatically.
                    clearByType(2)
                    callLine()
                }
            }
            //选完线路
            10026 -> {
                // A new line drops the chosen shift and the people and seat choices.
                lineId = eventBean.msg!!
                lineName = eventBean.msgTwo!!
                findViewById<TextView>(R.id.tv_line).text = lineName
                clearByType(3)

            }
            //选完班次
            10027 -> {
                // The shift comes as JSON in msg. startTime, laveSeatNumber, totalSeat and
                // laveSeat are asserted non-null, so a shift missing any of them throws.
                val mBean = gson.fromJson(eventBean.msg, SelectClassBean.DataBean::class.java)
                lineShiftDriverId = mBean.lineShiftDriverId.toString()
                classStartTime = mBean.startTime!!
                carId = mBean.carId.toString()
                driverId = mBean.driverId.toString()
                findViewById<TextView>(R.id.tv_select_class).text = mBean.allTime
                laveSeatNumber = mBean.laveSeatNumber!!
                totalSeat = mBean.totalSeat!!
                hasPeopleNum = mBean.laveSeat!!
                serverCarModelId = mBean.serverCarModelId.toString()
                findViewById<TextView>(R.id.tv_driver).text = mBean.name
                findViewById<TextView>(R.id.tv_car_num).text = mBean.carLicensePlate

                // A new shift keeps the route but drops only the people and seat choices.
                clearByType(4)
            }
            //选完站点
            10028 -> {
                // The full address is kept in the field. Only the label is shortened.
                if (currentSiteType == 1) {
                    startAddress = eventBean.msg!!
                    startLat = eventBean.msgTwo!!
                    startLon = eventBean.msgthree!!
                    findViewById<TextView>(R.id.tv_up_point).text = startAddress
                    // Addresses longer than 15 characters show their first 15 plus "...", e.g. a
                    // 20-character address shows 15 characters and the dots.
                    if (startAddress.length > 15) {
                        findViewById<TextView>(R.id.tv_up_point).text =
                            (startAddress.substring(0, 15) + "...") ?: ""
                    }

                }
                if (currentSiteType == 2) {
                    endAddress = eventBean.msg!!
                    endLat = eventBean.msgTwo!!
                    endLon = eventBean.msgthree!!
                    findViewById<TextView>(R.id.tv_down_point).text = endAddress
                    if (endAddress.length > 15) {
                        findViewById<TextView>(R.id.tv_down_point).text =
                            endAddress.substring(0, 15) + "..."
                    }

                }
            }

        }
    }

    //根据起点，终点查询线路
    private fun callLine() {
        // Queries the driver's lines between the chosen cities.
        val map = getMapByAny()
        map["driverId"] = getUserId()
        map["endId"] = endCityId
        map["startId"] = startCityId
        callNet(this, Api.queryLines_by_line, map, { it ->
            val feeConsultBean =
                gson.fromJson(it.toString(), LineBean::class.java)
            // A line is filled in only when exactly one comes back. With none or several, the user
            // must choose on the line screen.
            if (!feeConsultBean.data.isEmpty() && feeConsultBean.data.size <= 1) {
                lineId = feeConsultBean.data[0].id.toString()
                lineName = feeConsultBean.data[0].name
                findViewById<TextView>(R.id.tv_line).text = lineName
                clearByType(3)
            }

        })
    }

    /**
     * Created on first access through SelectNumberAdapterFactory.
     */
    val selectNumberAdapter: SelectNumberAdapter by lazy(SelectNumberAdapterFactory)

    // "自定义" seats: shown while that choice is active; its number is the seats picked ("0" = none).
    private val mCustomAdapter = object {
        // Set by show() when "自定义" is chosen, and cleared by hide() each time the people-count row
        // is opened.
        var shown = false
        fun isShow() = shown
        fun show() { shown = true }
        fun hide() { shown = false }
        // Any non-empty seatNumber counts as picked seats, so submit compares it with "1" and "2"
        // as strings.
        fun getSelectNumber() = seatNumber.ifEmpty { "0" }
    }

    // The people count (SelectPeopleNumAction) and the seats (SeatClickHandler) chosen.
    private val selectPeopleAdapter = object {
        // Unset (-1) and zero both read as 0, which the submit check uses to detect a missing
        // people count.
        fun getSelectNumber() = maxOf(peopleNumber, 0)
        fun getSelectNumberStr() = seatNumber
    }

    // "自定义": the people count popup now; the seat row then opens the seat grid.
    fun initCustomAdapter() {
        // Opens the people-count action first, then sets the seat row's click action so the seat
        // choice follows.
        SelectPeopleNumAction(this)()
        initSeatSelectAdapter()
    }

    /**
     * After this, a click on the seat row runs SeatClickHandler for this activity.
     */
    fun initSeatSelectAdapter() = findViewById<TextView>(R.id.rv_select_zw).clickDelay(SeatClickHandler(this))

    // Confirmed in the price dialog: the order goes out with orderCrossCity.
    fun addCityOrder(money: String, addPrice: String, addMoney: Double) = SubmitClickHandler(this)()

    /**
     * Clears the step given and all steps after it: 1 start, 2 end, 3 line, 4 shift. Each block
     * runs for every type below its bound, so lower types clear more.
     */
    private fun clearByType(type: Int) {
        // Every type below 5 resets the people and seat choice, e.g. choosing a new shift (4)
        // clears only this block.
        if (type < 5) {
            findViewById<TextView>(R.id.tv_select_people_num).text = ""
            peopleNumber = -1
            seatNumber = ""
            findViewById<TextView>(R.id.rv_select_zw).text = ""

        }
        // Types 1 to 3 also drop the shift and its seat totals, which sets totalSeat back to -1.
        if (type < 4) {
            lineShiftDriverId = ""
            classStartTime = ""
            carId = ""
            driverId = ""
            findViewById<TextView>(R.id.tv_select_class).text = ""
            laveSeatNumber = ""
            totalSeat = -1
            hasPeopleNum = -1
            serverCarModelId = ""
            findViewById<TextView>(R.id.tv_driver).text = ""
            findViewById<TextView>(R.id.tv_car_num).text = ""

        }
        // Types 1 and 2 also drop the line and the drop-off point, since both depend on the end
        // city.
        if (type < 3) {
            lineId = ""
            lineName = ""
            findViewById<TextView>(R.id.tv_line).text = ""
            endAddress = ""
            endLat = ""
            endLon = ""
            findViewById<TextView>(R.id.tv_down_point).text = ""
        }
        // Only type 1, a new start, also clears the end city and both the pickup and drop-off
        // points.
        if (type < 2) {
            endSiteName = ""
            endCityId = ""
            findViewById<TextView>(R.id.tv_end_point).text = ""
            endAddress = ""
            endLat = ""
            endLon = ""
            findViewById<TextView>(R.id.tv_down_point).text = ""
            startAddress = ""
            startLat = ""
            startLon = ""
            findViewById<TextView>(R.id.tv_up_point).text = ""
        }
    }
}
