/*
 * Validates the add-order form stored on the activity, then submits a cross-city order. Once every
 * required field is set and the phone passes PhoneCheckUtil, it calls callMoney. It then copies
 * the activity's fields, plus the returned distance, into a request map and posts it to
 * Api.orderCrossCity. The response is parsed into AddOrderBean, whose amount is stored on the
 * activity before the payment-type dialog opens with the order id.
 */
package com.lanviren.driver.ui.main.add_order

import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.getContent

import com.lanviren.driver.R
import com.lanviren.driver.bean.AddOrderBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.utils.PhoneCheckUtil

/**
 * 提交点击处理器
 */
class SubmitClickHandler(
    private val activity: AddCityOrderActivity
) : () -> Unit {
    override fun invoke() {
        // peopleNumber and totalSeat use -1 for unset; any blank or unset field falls through to
        // the generic prompt in the else branch.
        if (activity.carId.isNotEmpty() &&
            activity.driverId.isNotEmpty() &&
            activity.endAddress.isNotEmpty() &&
            activity.endLat.isNotEmpty() &&
            activity.endLon.isNotEmpty() &&
            activity.lineId.isNotEmpty() &&
            activity.lineShiftDriverId.isNotEmpty() &&
            activity.carId.isNotEmpty() &&
            activity.findViewById<EditText>(R.id.et_phone_c).getContent().isNotEmpty() &&
            activity.peopleNumber != -1 &&
            activity.placementAddress.isNotEmpty() &&
            activity.placementLat.isNotEmpty() &&
            activity.placementLon.isNotEmpty() &&
            activity.serverCarModelId.isNotEmpty() &&
            activity.startAddress.isNotEmpty() &&
            activity.startLat.isNotEmpty() &&
            activity.startLon.isNotEmpty() &&
            activity.totalSeat != -1
        ) {
            // Only mode 1, set by NoCharterCarAction, needs chosen seats; other modes may submit
            // an empty seatNumber.
            if (activity.travelMode == 1 && activity.seatNumber.isEmpty()) {
                Toast.makeText(activity, "请填写完整信息", Toast.LENGTH_SHORT).show()
                return
            }
            // The phone text is read again here and when building the map, so both reads see the
            // same field content.
            if (!PhoneCheckUtil.phoneCheck(activity.findViewById<EditText>(R.id.et_phone_c).getContent())) {
                Toast.makeText(activity, "请输入正确的乘车人电话", Toast.LENGTH_SHORT).show()
                return
            }

            // The map is built inside the callback because distance is only available from the
            // callMoney result.
            activity.callMoney {
                val map = getMapByAny()
                map["carId"] = activity.carId
                map["distance"] = it.distance
                map["driverId"] = activity.driverId
                map["endAddress"] = activity.endAddress
                map["endLat"] = activity.endLat
                map["endLon"] = activity.endLon
                map["lineId"] = activity.lineId
                map["lineShiftDriverId"] = activity.lineShiftDriverId
                map["orderSource"] = activity.orderSource
                // The passenger name is optional and is left out of the request entirely when
                // blank.
                if (activity.findViewById<EditText>(R.id.et_name_c).getContent().isNotEmpty()) {
                    map["passengers"] = activity.findViewById<EditText>(R.id.et_name_c).getContent()
                }
                map["passengersPhone"] = activity.findViewById<EditText>(R.id.et_phone_c).getContent()
                map["peopleNumber"] = activity.peopleNumber
                map["placementAddress"] = activity.placementAddress
                map["placementLat"] = activity.placementLat
                map["placementLon"] = activity.placementLon
                map["seatNumber"] = activity.seatNumber
                map["serverCarModelId"] = activity.serverCarModelId
                map["startAddress"] = activity.startAddress
                map["startLat"] = activity.startLat
                map["startLon"] = activity.startLon
                map["totalSeat"] = activity.totalSeat
                map["travelMode"] = activity.travelMode
                // Appends seconds to the chosen class time; for example, a label reading 08:30 is
                // sent as 08:30:00.
                map["travelTime"] = activity.findViewById<TextView>(R.id.tv_select_class).text.toString() + ":00"
                activity.callNet(Api.orderCrossCity, map) { s ->

                    val bean = activity.gson.fromJson(s, AddOrderBean::class.java)
                    // The amount is stored on the activity before showPatTypeDialog runs with the
                    // order id converted to a string.
                    activity.money = bean.data.amount
                    activity.showPatTypeDialog(bean.data.id.toString())

                }
            }
        } else {
            Toast.makeText(activity, "请填写完整信息", Toast.LENGTH_SHORT).show()
        }
    }
}
