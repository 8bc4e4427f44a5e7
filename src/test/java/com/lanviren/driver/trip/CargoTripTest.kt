/*
 * Follows small-cargo deliveries through SmallCargoActivity against the test server. The status
 * test checks that the screen's repeated poll raises no repeated dialog and ignores another
 * order's cancellation and a state of 12. It also checks that the screen closes once the order
 * reads as cancelled. The delivery test swipes the slide button through each stage and enters a
 * price difference that the sender pays through a push. It then needs the receiver's pickup code
 * before SmallOverActivity shows the delivered order.
 */
package com.lanviren.driver.trip

import android.view.View
import android.widget.EditText
import com.lanviren.driver.R
import com.lanviren.driver.ui.main.small_cargo.SmallCargoActivity
import com.lanviren.driver.ui.main.small_cargo.SmallOverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech

/** A small-cargo delivery with its price difference and pickup code. */
class CargoTripTest : TripTest() {
    /**
     * Fills one edit text of the dialog, then taps the dialog's view with id ok.
     */
    private fun enter(dialog: View, id: Int, value: String, ok: Int) {
        dialog.findViewById<EditText>(id).setText(value)
        tap(dialog, ok)
    }

    @Test
    fun statusPollRaisesNoDialogsAndClosesACancelledDelivery() {
        // Order 403 opens already at the waiting-for-pickup stage.
        val cargo = open(loginToHome(), 403) as SmallCargoActivity
        shows(cargo, "等待取货", "确认收货")
        // waiting for pickup: the repeated polls raise no dialog each time
        repeat(3) { later(3000); idle(500) }
        // After three rounds of later(3000), at most one shown dialog holds the arrival prompt.
        assertTrue(ShadowDialog.getShownDialogs().count { texts(it.window!!.decorView).contains("到达预约点") } <= 1)
        // another delivery's cancellation leaves this one open
        control("cancel", "orderId" to 402)
        idle(500)
        assertFalse(cargo.isFinishing)
        // the sender's paid price difference (12) is no cancellation
        control("status", "orderId" to 403, "state" to 12)
        later(3000)
        idle(500)
        assertFalse(cargo.isFinishing)

        // cancelled without a push: the next poll closes the screen
        set(403, "state", 10)
        later(3000)
        until { cargo.isFinishing }
        // The cancellation is also spoken aloud through TextToSpeech.
        assertEquals("用户已取消订单", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun cargoIsDeliveredWithPriceDifferenceAndPickupCode() {
        val cargo = open(loginToHome(), 402, waiting = true) as SmallCargoActivity
        shows(cargo, "准备出发", "出发前往预约地点")
        assertEquals(listOf("张先生", "12次寄物", "普通小件X1", "张先生-13500000001"),
            listOf(R.id.tv_name, R.id.tv_car_num, R.id.tv_tv_num_cargo, R.id.tv_people_cargo).map { text(cargo, it) })
        // Before pickup, neither the order amount nor the price-difference button is shown.
        assertFalse(visible(cargo, R.id.tv_money_cargo))
        assertFalse(visible(cargo, R.id.tv_gap_money))

        swipe(cargo)
        shows(cargo, "去领取货物", "到达预约地点")
        serverState(402, 3)
        swipe(cargo)
        shows(cargo, "等待取货", "确认收货")
        serverState(402, 4)

        // the price difference the driver enters, with its checks
        click(cargo, R.id.tv_gap_money)
        assertTrue(texts(dialog()).contains("填写差价"))
        // Each value gets its own toast in turn: empty and a bare dot count as missing, 10000
        // exceeds 9999, 0 is refused, and 12.5 is accepted.
        for ((value, msg) in listOf("" to "请输入金额", "." to "请输入金额", "10000" to "金额不能大于9999元", "0" to "金额不能小于0元", "12.5" to "设置成功")) {
            enter(dialog(), R.id.et_num_zg_cha, value, R.id.tv_sure_car_num_cha)
            toast(msg)
        }
        assertEquals("￥12.50 差价", text(cargo, R.id.tv_gap_money))
        // The accepted 12.5 is shown as ￥12.50 and stored as the string "12.50", with the order
        // moved to state 8.
        assertEquals("12.50" to 8, row("orders", 402).let { it["differenceMoney"].asString to it["state"].asInt })
        swipe(cargo)
        // Swiping before the sender pays only toasts.
        toast("等待用户支付差价")

        // the sender pays it: the screen learns it through the push and reloads the order
        control("pay", "orderId" to 402)
        // Once paid, the reloaded order has state 12, and from then on the difference cannot be
        // changed.
        until { cargo.orderBean.data.orderState == 12 }
        // tv_gap_money was tapped before, so the click delay is waited out.
        later()
        click(cargo, R.id.tv_gap_money)
        toast("用户已支付差价，不能修改")
        swipe(cargo)
        shows(cargo, "送货中", "确认送达")
        serverState(402, 5)

        // delivery needs the code the receiver was sent
        swipe(cargo)
        // The code dialog shows only after the swipe, so the test waits for its edit text.
        until { dialog().findViewById<EditText>(R.id.et_num_zg) != null }
        val code = dialog()
        enter(code, R.id.et_num_zg, "", R.id.tv_sure_car_num)
        toast("请输入验证码")
        enter(code, R.id.et_num_zg, "0000", R.id.tv_sure_car_num)
        toast("验证码错误")
        // A wrong code is refused; the right one is read from the order row's pickUpCode.
        enter(code, R.id.et_num_zg, row("orders", 402)["pickUpCode"].asString, R.id.tv_sure_car_num)
        val over = follow(20000) as SmallOverActivity
        assertTrue(cargo.isFinishing)
        val order = row("orders", 402)
        // The right code opens SmallOverActivity and closes the delivery screen; the order ends in
        // state 6 with pickUpChecked set.
        assertEquals(6, order["state"].asInt)
        assertTrue(order["pickUpChecked"].asBoolean)

        // Delivered
        until { text(over, R.id.tv_name) == "张先生" }
        assertEquals("已送达", title(over))
        // The paid amount is ￥ followed by orderMoney in Kotlin's Double form, so 30 would read
        // ￥30.0.
        assertEquals(listOf("12次寄物", "普通小件X1", "张先生-13500000001", "￥" + order["orderMoney"].asDouble),
            listOf(R.id.tv_car_num, R.id.tv_tv_num_cargo, R.id.tv_people_cargo, R.id.tv_pay_result_money).map { text(over, it) })
        assertTrue(visible(over, R.id.tv_show_pay_over))
    }
}
