/*
 * Covers the message list and the task screens. A message is deleted with a long press and a
 * confirm dialog. The tab buttons switch between system messages and notices, and clearing empties
 * the list; each result is checked in the notices table. The task test follows the tasks screen to
 * its history and then to one month's detail.
 */
package com.lanviren.driver.mine

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.lanviren.driver.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** Messages and tasks. */
class MessageTest : MineTest() {
    @Test
    fun messagesAreReadDeletedAndCleared() {
        val msg = open(home(), R.id.iv_right_title)
        shows(root(msg), "消息", "您的提现申请已到账", "您有一个新的预约订单", "车辆年检即将到期，请及时办理")
        assertEquals(View.VISIBLE, row(root(msg), "您的提现申请已到账").findViewById<View>(R.id.view_red).visibility)
        // Only the first message carries the red dot.
        assertEquals(View.GONE, row(root(msg), "您有一个新的预约订单").findViewById<View>(R.id.view_red).visibility)

        row(root(msg), "您有一个新的预约订单").performLongClick()
        confirm("是否删除消息？")
        toast("删除成功")
        waitUntil { find(root(msg), "您有一个新的预约订单") == null }
        // Deleting the second message removes id 4 from the notices table.
        assertEquals(listOf(1, 2, 3, 5, 6), table("notices").map { it["id"].asInt })

        click(msg, R.id.iv_notice)
        shows(root(msg), "端午节期间高速免费通行，请合理安排出车。", "平台服务规范已更新，请在设置中查看。")
        later(); click(msg, R.id.tv_sys)
        shows(root(msg), "您的提现申请已到账")

        click(msg, R.id.tv_Right)
        confirm("是否清除所有消息？")
        toast("清除成功")
        waitUntil { find(root(msg), "您的提现申请已到账") == null }
        // Clearing leaves just id 6 in the table.
        assertEquals(listOf(6), table("notices").map { it["id"].asInt })
    }

    @Test
    fun tasksHistoryAndDayDetail() {
        val tasks = open(home(), R.id.ll_task)
        shows(root(tasks), "我的任务", "本周完成20单专车订单", "12/20", "早高峰出车5天", "5/5")
        val history = open(tasks, R.id.tv_Right)
        shows(root(history), "历史任务", "2024-05", "已完成", "2024-04", "未完成")
        // A completed month's label is drawn in #45B494.
        assertEquals(Color.parseColor("#45B494"), (find(root(history), "已完成") as TextView).currentTextColor)
        val day = openRow(root(history), "2024-05")
        shows(root(day), "任务详情", "2024-05", "五月完成100单", "100/100", "五月好评率95%", "95/95")
    }
}
