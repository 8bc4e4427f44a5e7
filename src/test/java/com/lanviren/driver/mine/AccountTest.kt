/*
 * Tests that start from the mine screen, open each sub-screen with open(mine(), id), act by
 * tapping rows or typing, then check both the toast and what the control server's tables hold.
 * Waits are used wherever a list or button text updates after a server reply.
 */
package com.lanviren.driver.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lanviren.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar

/** Reviews, feedback, order-taking businesses, lines and shifts. */
class AccountTest : MineTest() {
    @Test
    fun reviewsShowScoreAndComments() {
        val eval = open(mine(), R.id.rl_mine_eval)
        // Review data is seeded on the server; the test only checks that it is rendered.
        shows(root(eval), "我的评价", "4.8", "师傅很准时，车内干净", "2024-06-03 10:20", "开车很稳", "路线不太熟")
    }

    @Test
    fun feedbackCountsAndIsSent() {
        val feedback = open(mine(), R.id.rl_remark)
        click(feedback, R.id.tv_Right)
        toast("请输入内容")
        type(feedback, R.id.et_content, "车内空调不制冷")
        // Seven characters are typed, leaving 193 of a 200-character limit.
        assertEquals("还可以输入193个字", text(feedback, R.id.tv_hint))
        click(feedback, R.id.tv_Right)
        toast("提交成功")
        assertTrue(feedback.isFinishing)
        // Exactly one feedback row exists, holding the typed text.
        assertEquals("车内空调不制冷", table("feedback").single()["content"].asString)
    }

    @Test
    fun businessesAreSwitchedOnAndOff() {
        val settings = open(mine(), R.id.rl_set_order)
        shows(root(settings), "专车", "出租车", "跨城出行", "同城小件物流", "跨城小件物流", "包车")
        fun cargoIcon() = row(root(settings), "同城小件物流").findViewById<View>(R.id.iv_img).visibility
        assertEquals(View.GONE, cargoIcon())
        tap(root(settings), "同城小件物流")
        toast("设置成功")
        // Tapping the business row moves its state from 1 to 2 and shows the icon. A second tap
        // returns it to 1 and hides the icon.
        assertEquals(2, row("business", 4)["state"].asInt)
        waitUntil { cargoIcon() == View.VISIBLE }
        tap(root(settings), "同城小件物流")
        waitUntil { row("business", 4)["state"].asInt == 1 }
        waitUntil { cargoIcon() == View.GONE }
    }

    /**
     * Finds the status button in the list row that holds the given shift time.
     */
    private fun shiftButton(det: Activity, time: String) = row(root(det), time).findViewById<TextView>(R.id.tv_statue)

    @Test
    fun shiftIsReservedAndCancelled() {
        val lines = open(mine(), R.id.rl_line_car)
        shows(root(lines), "成都东站-重庆北站", "双流机场-绵阳站", "解放碑-南充站")
        val det = openRow(root(lines), "成都东站-重庆北站")
        shows(root(det), "08:00", "14:00", "19:30")
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // The date tab is labelled month and day. Calendar.MONTH counts from 0, hence the +1.
        tap(root(det), "${tomorrow[Calendar.MONTH] + 1}月${tomorrow[Calendar.DAY_OF_MONTH]}日")
        waitUntil { shiftButton(det, "08:00").text == "预约" }
        press(shiftButton(det, "08:00"))
        waitUntil { shiftButton(det, "08:00").text == "取消预约" }
        val day = SimpleDateFormat("yyyy-MM-dd").format(tomorrow.time)
        // Counts trips of shift 11 on tomorrow's date for driver 1. Reserving adds one and
        // cancelling removes it.
        fun reserved() = table("trips").count { it["shiftId"].asInt == 11 && it["date"].asString == day && it["driverId"].asInt == 1 }
        assertEquals(1, reserved())

        // The same button is pressed again, so the delay lets clickDelay accept it.
        later()
        press(shiftButton(det, "08:00"))
        waitUntil { shiftButton(det, "08:00").text == "预约" }
        assertEquals(0, reserved())
    }

    @Test
    fun shiftWithPassengersCannotBeCancelled() {
        val det = openRow(root(open(mine(), R.id.rl_line_car)), "成都东站-重庆北站")
        // On the default date the 08:00 shift is already reserved and has passengers. Cancelling
        // is refused and all 4 seeded trips remain.
        waitUntil { shiftButton(det, "08:00").text == "取消预约" }
        press(shiftButton(det, "08:00"))
        toast("该班次已有乘客，不能取消")
        assertEquals("取消预约", shiftButton(det, "08:00").text)
        assertEquals(4, table("trips").size)
    }
}
