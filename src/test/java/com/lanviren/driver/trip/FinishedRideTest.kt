/*
 * Drives two order screens through the app and reads the server's rows back to check them. The
 * first test goes through a taxi order's fee form, from a refused empty submit to the stored fees
 * and the total on the result screen. The second test uses a finished order screen, which waits
 * for a payment push naming its own order. It then opens that order's fee breakdown, and finally
 * opens a cancelled order from the history list.
 */
package com.lanviren.driver.trip

import com.lanviren.driver.R
import com.lanviren.driver.ui.main.FillOutActivity
import com.lanviren.driver.ui.main.OrderOverActivity
import com.lanviren.driver.ui.main.major.MajorMoneyDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Taxi fees, finished and cancelled rides with the fee details. */
class FinishedRideTest : TripTest() {
    @Test
    fun taxiFeesAreFilledIn() {
        // Order 203 opens on the fee form rather than a trip screen.
        val fill = open(loginToHome(), 203) as FillOutActivity
        assertEquals("填写费用", title(fill))
        // Submitting before any fee is typed is refused with a toast.
        click(fill, R.id.tv_sure)
        toast("请填写全部费用")
        type(fill, R.id.et_travel_money, "30")
        type(fill, R.id.et_crossing_money, "8")
        // Waits past the window in which a second tap on the same view is ignored, so this second
        // tap on tv_sure counts.
        later()
        click(fill, R.id.tv_sure)
        val over = follow(20000) as OrderOverActivity
        val order = row("orders", 203)
        val fees = order["fees"].asJsonObject
        // State 7 follows the fee form. The total of 41.0 equals the 30 travel fee plus the 8
        // crossing fee plus the 3.0 red packet shown below.
        assertEquals(listOf(7.0, 8.0, 0.0, 41.0), listOf(order["state"], fees["roadTollMoney"], fees["parkMoney"], order["orderMoney"]).map { it.asDouble })
        until { text(over, R.id.tv_pay_result_money) == "￥41.0" }
        assertEquals("其中含红包费用：¥3.0", text(over, R.id.tv_pay_result_small_money))
    }

    @Test
    fun finishedRidesShowPaymentOrCancellation() {
        val home = loginToHome()
        val over = open(home, 107) as OrderOverActivity
        // The screen fills its status after loading, so the test waits instead of reading at once.
        until { text(over, R.id.tv_pay_result_title) == "待乘客支付" }
        assertEquals("待支付", title(over))
        // idle(500) gives this push time to arrive, so the unchanged title afterwards shows that a
        // push for another order is ignored.
        control("pay", "orderId" to 322) // another order's payment
        idle(500)
        assertEquals("待乘客支付", text(over, R.id.tv_pay_result_title))
        control("pay", "orderId" to 107)
        until { text(over, R.id.tv_pay_result_title) == "乘客已支付" }
        assertEquals("已完成", title(over))

        // The small-money line opens the breakdown of the fare.
        click(over, R.id.tv_pay_result_small_money)
        val detail = follow(20000) as MajorMoneyDetailActivity
        // The expected total is taken from the server row, so the check follows whatever fare the
        // server computed.
        val total = "￥" + row("orders", 107)["orderMoney"].asDouble
        until { text(detail, R.id.tv_all_money) == total }
        // rows of zero (no waiting, no long distance, tolls or parking) are hidden
        assertEquals(listOf(true, false, true, true, false, false, false),
            listOf(R.id.rl_start_num, R.id.rl_wait_name, R.id.rl_mileage_money, R.id.rl_time_money, R.id.rl_long_distance_money,
                R.id.rl_long_go_money, R.id.rl_stop_car_money).map { visible(detail, it) })

        // The home screen is still alive under the order screens and leads to the history list.
        click(home, R.id.tv_history_order)
        val cancelled = open(follow(), 109) as OrderOverActivity
        until { visible(cancelled, R.id.ll_order_cancel) }
        assertEquals("已取消", title(cancelled))
        assertEquals(listOf("乘客", "5.0元", "行程有变", "无"),
            listOf(R.id.tv_cancel_to, R.id.tv_cancel_money, R.id.tv_cancel_result, R.id.tv_cancel_s).map { text(cancelled, it) })
        // A cancelled order shows neither the call button nor the payment block.
        assertFalse(visible(cancelled, R.id.iv_phone) || visible(cancelled, R.id.ll_pay_result))
    }
}
