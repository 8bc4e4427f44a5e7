package com.lanviren.driver.addorder

import com.lanviren.driver.R
import com.lanviren.driver.ui.main.add_order.AddCityOrderActivity
import com.lanviren.driver.ui.main.add_order.PayQrCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

class AddCityOrderTest : AddOrderTest() {
    /** The car type popup, every step, the price dialog, then orderCrossCity with what was entered. */
    @Test
    fun placesAnOrderForAPassenger() {
        val a = openAddOrder()
        assertEquals("不包车", text(a, R.id.tv_car_type))
        press(a, R.id.ll_select_type)
        tap("包车")
        assertEquals("包车", text(a, R.id.tv_car_type))
        // A charter hides the seat-type row; switching back to 不包车 shows it again.
        assertFalse(a.findViewById<android.view.View>(R.id.ll_select_number).isShown)
        press(a, R.id.ll_select_type)
        tap("不包车")
        assertTrue(a.findViewById<android.view.View>(R.id.ll_select_number).isShown)

        fillOrder(a)
        assertEquals("成都东站-重庆北站", text(a, R.id.tv_line))
        assertEquals("李师傅", text(a, R.id.tv_driver))
        assertEquals("成华区成都东站", text(a, R.id.tv_up_point))
        assertEquals("江北区观音桥", text(a, R.id.tv_down_point))
        assertEquals("2人", text(a, R.id.tv_select_people_num))
        assertEquals("1号,2号", text(a, R.id.rv_select_zw))

        // ¥240.0 is 2 seats × ¥120.0 per person, the fare the shift list shows.
        placeOrder(a, "成都东站 → 重庆北站\n下单位置：", "订单金额：¥240.0")
        val o = orders().last()
        assertEquals("13512345678", o["phone"].asString)
        assertEquals("张三", o["nickName"].asString)
        assertEquals(2, o["peopleNumber"].asInt)
        assertEquals("1,2", o["seatNumber"].asString)
        assertEquals(3, o["tripId"].asInt)
        assertEquals(240.0, o["payMoney"].asDouble, 0.001)
        assertEquals(7, o["state"].asInt)
    }

    /** A preset seat type (2人) sets the people count; its seats are picked in the seat row. */
    @Test
    fun placesAPresetSeatOrder() {
        val a = openAddOrder()
        fillOrder(a) {
            press(a, R.id.ll_select_number)
            pick("2人")
            chooseSeats(a, 2)
        }
        assertEquals("2人", text(a, R.id.tv_select_people_num))
        placeOrder(a)
        val o = orders().last()
        assertEquals(2, o["peopleNumber"].asInt)
        assertEquals("1,2", o["seatNumber"].asString)
        assertEquals(1, o["travelMode"].asInt)
    }

    /** A charter (包车) from a fresh form: the 乘车人数 row sets the count; the fare is every seat. */
    @Test
    fun placesACharterOrder() {
        val a = openAddOrder()
        press(a, R.id.ll_select_type)
        tap("包车")
        fillOrder(a) {
            press(a, R.id.ll_select_car_people_num)
            tap("三人")
            tap("确定")
        }
        assertEquals("3人", text(a, R.id.tv_select_people_num))
        // A charter charges every seat: 4 seats × ¥120.0 = ¥480.0, even though only 3 people ride.
        placeOrder(a, "人数：3", "订单金额：¥480.0")
        val o = orders().last()
        assertEquals(2, o["travelMode"].asInt)
        assertEquals(3, o["peopleNumber"].asInt)
        assertEquals(480.0, o["payMoney"].asDouble, 0.001)
    }

    /** 提交订单, then 确认下单 in the price dialog, which says each of [says]; the pay popup opens. */
    private fun placeOrder(a: AddCityOrderActivity, vararg says: String) {
        press(a, R.id.tv_sure_dan)
        waitUntil { shown("确认下单") }
        // All of the expected strings must appear in one single text of the newest window, not
        // spread over several texts.
        assertTrue(texts(windows().last()).any { t -> says.all { it in t } })
        tap("确认下单")
        waitUntil { shown("扫码支付") }
    }

    /** The pay popup; Alipay answers unpaid, the QR code opens with the amount and can be paid. */
    @Test
    fun paysByAlipayOrQrCode() {
        var a = openAddOrder()
        fillOrder(a)
        placeOrder(a)
        tap("支付宝支付")
        // A cancelled Alipay keeps the add-order screen open, so the driver can choose another way
        // to pay.
        waitUntil { lastToast() == "支付取消" }
        assertFalse(a.isFinishing)
        assertEquals(7, orders().last()["state"].asInt)

        press(a, R.id.tv_Left) // back home, and a second order
        a = openAddOrder()
        fillOrder(a, "13612345678")
        placeOrder(a)
        tap("扫码支付")
        val qr = follow() as PayQrCodeActivity
        // Choosing the QR code closes the add-order screen.
        assertTrue(a.isFinishing)
        assertEquals("扫码支付", qr.titleText)
        // The QR screen shows the amount with two decimals, unlike the price dialog.
        assertEquals("¥240.00", text(qr, R.id.tv_money))
        assertNotNull(qr.findViewById<android.widget.ImageView>(R.id.iv_qr_code).drawable)
        assertFalse(qr.tv_Right.isShown)
        URL(qr.url).readText() // the passenger scans and pays: a prepaid order is then waiting to leave
        assertEquals(2, orders().last()["state"].asInt)
    }

    /** The order of entry: each step refuses until the one before is made; a new start clears what follows. */
    @Test
    fun entryOrderRules() {
        val a = openAddOrder()
        press(a, R.id.ll_select_city_end)
        assertEquals("请先选择起点", lastToast())
        press(a, R.id.ll_select_car_line)
        assertEquals("请先选择起点和终点", lastToast())
        press(a, R.id.ll_select_car_num)
        assertEquals("请先选择线路", lastToast())
        press(a, R.id.ll_start_point)
        assertEquals("请先选择起点城市", lastToast())
        press(a, R.id.ll_end_point)
        assertEquals("请先选择终点城市", lastToast())
        press(a, R.id.ll_select_number)
        pick("自定义")
        assertEquals("请先选择班次", lastToast())
        press(a, R.id.rv_select_zw)
        assertEquals("请先选择乘车人数", lastToast())
        // This drains every queued start. None of the refused steps may have opened a picker
        // screen.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component != null })

        pickSite(a, R.id.ll_select_city_start, "成都东站")
        pickSite(a, R.id.ll_select_city_end, "重庆北站")
        waitUntil { text(a, R.id.tv_line).isNotEmpty() }
        pickShift(a, "川A11111")
        pickPoint(a, R.id.ll_start_point, chengduEast)
        choosePeople(a, 3)
        press(a, R.id.rv_select_zw)
        // "4" appearing means the seat grid has loaded.
        waitUntil { shown("4") }
        tap("1")
        tap("确定")
        // One seat for three people is refused at 确定.
        assertEquals("请选择3个座位", lastToast())
        // Closing the grid by its top area discards the pick, so the seat row stays empty.
        press(windows().last().findViewById<android.view.View>(R.id.view_top_number))
        assertEquals("", text(a, R.id.rv_select_zw))

        pickShift(a, "川A12345") // another shift: people and seats are chosen again
        assertEquals("", text(a, R.id.tv_select_people_num))
        assertEquals("王师傅", text(a, R.id.tv_driver))
        pickSite(a, R.id.ll_select_city_start, "双流机场") // another start: everything after it goes
        for (id in listOf(R.id.tv_end_point, R.id.tv_line, R.id.tv_select_class, R.id.tv_driver, R.id.tv_car_num, R.id.tv_up_point))
            assertEquals("", text(a, id))
    }

    /** The submit's checks, in their order, then the order's own (phone, seats) after the price dialog. */
    @Test
    fun submitChecksInOrder() {
        val a = openAddOrder()
        fun submit(toast: String) {
            press(a, R.id.tv_sure_dan)
            assertEquals(toast, lastToast())
        }
        fun confirm(toast: String) {
            // Resetting first lets the wait below see this tap's toast rather than an earlier one.
            ShadowToast.reset()
            press(a, R.id.tv_sure_dan)
            waitUntil { shown("确认下单") }
            tap("确认下单")
            waitUntil { lastToast() != null }
            assertEquals(toast, lastToast())
        }
        submit("请选择预约人数")
        press(a, R.id.ll_select_number)
        pick("自定义")
        submit("请选择起点")
        pickSite(a, R.id.ll_select_city_start, "成都东站")
        submit("请选择终点")
        pickSite(a, R.id.ll_select_city_end, "重庆北站")
        waitUntil { text(a, R.id.tv_line).isNotEmpty() }
        submit("请选择班次")
        pickShift(a, "川A11111")
        submit("请选择上车地点")
        pickPoint(a, R.id.ll_start_point, chengduEast)
        submit("请选择下车地点")
        pickPoint(a, R.id.ll_end_point, guanyinqiao)
        submit("请选择座位数量")
        press(a, R.id.ll_select_number)
        pick("自定义")
        press(windows().last().findViewById<android.view.View>(R.id.view_top)) // closed with no count
        submit("请选择座位")
        choosePeople(a, 2)
        val before = orders().size
        confirm("请填写完整信息") // no passenger phone
        type(a, R.id.et_phone_c, "1351234")
        confirm("请填写完整信息") // no seats
        chooseSeats(a, 2)
        // A 7-digit number passes the completeness check but fails the phone format check.
        confirm("请输入正确的乘车人电话")
        // None of the refused confirmations created an order.
        assertEquals(before, orders().size)
    }
}
