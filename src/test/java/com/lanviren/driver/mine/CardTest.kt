/*
 * Drives the bank-card screens end to end. The account-safety screen leads to the card list, where
 * a row's delete button removes a card. The list's confirm button opens a six-box
 * withdraw-password check, and a passed check leads to the add-card form. Every step is checked
 * both on screen and in the cards table read through table(). Taps on the same view are spaced
 * with later(), so the click delay accepts each one.
 */
package com.lanviren.driver.mine

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.lanviren.driver.R
import com.lanviren.driver.ui.card.AddCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Bank cards: list, delete, add after the withdraw password. */
class CardTest : MineTest() {
    /**
     * Reaching the list through the account-safety screen also checks that the phone number there
     * is shown masked.
     */
    private fun cards(): Activity {
        val safe = open(mine(), R.id.rl_acount_safe)
        assertEquals("138****0000", text(safe, R.id.tv_phone))
        return open(safe, R.id.tv_card_setting)
    }

    /** Types the withdraw password digit by digit into the six boxes. */
    private fun verify(list: Activity, password: String): Activity {
        val verify = open(list, R.id.tv_sure)
        password.forEach { verify.findViewById<EditText>(R.id.et_pwd).append(it.toString()) }
        // Box n must hold the n-th digit, so "123456" reads 1, 2, 3, 4, 5, 6 across tv_one to
        // tv_six.
        assertEquals(password.toList().map { it.toString() },
            listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_fif, R.id.tv_six).map { text(verify, it) })
        return verify
    }

    private fun pickBank(add: Activity) {
        // The bank picker is a popup window, so idle() lets it show before popup() reads the
        // latest one.
        click(add, R.id.tv_card_site)
        idle()
        tap(popup(), "中国工商银行")
    }

    @Test
    fun cardsAreListedDeletedAndAdded() {
        val list = cards()
        shows(root(list), "中国工商银行", "6222020200112233445", "中国建设银行", "6217003810026677889")
        idle(500) // the list's opening loads land before the delete
        // row() walks up from the second bank's name to the list's child view, and the delete
        // button is taken from that row.
        press(row(root(list), "中国建设银行").findViewById<View>(R.id.btn_delete))
        toast("删除成功")
        later() // the next frame lays the list out again
        waitUntil { find(root(list), "中国建设银行") == null }
        // Two cards were listed; after the delete, only id 1 is left in the table.
        assertEquals(listOf(1), table("cards").map { it["id"].asInt })

        verify(list, "123456")
        toast("验证成功")
        // A passed check opens the add-card form, which follow() returns.
        val add = follow()
        assertEquals("添加银行卡", text(add, R.id.tv_title))
        type(add, R.id.et_card_name, "王师傅")
        type(add, R.id.et_card_num, "6228480402564890018")
        pickBank(add)
        assertEquals("中国工商银行", text(add, R.id.tv_card_site))
        click(add, R.id.tv_add_card)
        toast("添加成功")
        // A successful add closes the form.
        assertTrue(add.isFinishing)
        val card = table("cards").last()
        assertEquals(listOf("中国工商银行", "6228480402564890018", "王师傅"), listOf("bank", "code", "name").map { card[it].asString })

        // resume re-runs the list's onResume, and the new card number must then appear in it.
        resume(list)
        shows(root(list), "6228480402564890018")
    }

    @Test
    fun deletedDigitLeavesItsBoxEmpty() {
        val verify = open(cards(), R.id.tv_sure)
        // Appends two digits and then deletes the second one: the first box keeps "1" and the
        // second goes back to empty.
        verify.findViewById<EditText>(R.id.et_pwd).run { append("12"); text.delete(1, 2) }
        assertEquals(listOf("1", ""), listOf(R.id.tv_one, R.id.tv_two).map { text(verify, it) })
    }

    @Test
    fun wrongWithdrawPasswordGoesBack() {
        // A wrong password closes the check screen instead of opening the add form.
        val verify = verify(cards(), "111111")
        toast("提现密码错误")
        assertTrue(verify.isFinishing)
    }

    @Test
    fun addCardChecksRunInOrder() {
        // Launching the add form directly needs a saved login first.
        savedLogin()
        val add = launch(AddCardActivity::class.java)
        // Every submit taps the same button, so each one waits out the click delay first.
        fun submit(toast: String) {
            later(); click(add, R.id.tv_add_card); toast(toast)
        }
        submit("请输入姓名")
        type(add, R.id.et_card_name, "王师傅")
        submit("请输入银行卡号码")
        type(add, R.id.et_card_num, "6228480402564890019")
        // The 19-digit number here differs from the accepted one only in its last digit, and the
        // 14-digit one below gets the same refusal.
        submit("银行卡号码错误")
        type(add, R.id.et_card_num, "62284804025648")
        submit("银行卡号码错误")
        type(add, R.id.et_card_num, "6228480402564890018")
        submit("请选择银行卡")
        // After all the refused submits, the table holds its two starting cards.
        assertEquals(2, table("cards").size)
    }
}
