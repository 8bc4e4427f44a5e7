/*
 * Table-style checks of four validators. Each rejected input differs from an accepted one in a
 * single respect, so each assertion isolates one rule.
 */
package com.lanviren.driver.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PhoneCheckUtilTest {
    @Test
    fun phoneCheck() {
        assertTrue(PhoneCheckUtil.phoneCheck("13800138000"))
        assertTrue(PhoneCheckUtil.phoneCheck("19912345678"))
        // The rejected numbers have the wrong second digit, one digit too few, one digit too many,
        // or a letter.
        assertFalse(PhoneCheckUtil.phoneCheck("12800138000"))
        assertFalse(PhoneCheckUtil.phoneCheck("1380013800"))
        assertFalse(PhoneCheckUtil.phoneCheck("138001380001"))
        assertFalse(PhoneCheckUtil.phoneCheck("1380013800a"))
    }

    @Test
    fun isCheckPwd() {
        // Each rejected password lacks one of uppercase, lowercase, digit or symbol.
        assertTrue(PhoneCheckUtil.isCheckPwd("Abc123!@"))
        assertFalse(PhoneCheckUtil.isCheckPwd("abc123!@"))
        assertFalse(PhoneCheckUtil.isCheckPwd("ABC123!@"))
        assertFalse(PhoneCheckUtil.isCheckPwd("Abcdef!@"))
        assertFalse(PhoneCheckUtil.isCheckPwd("Abc12345"))
    }

    @Test
    fun isLegalId() {
        // The final check character is accepted as X in either case.
        assertTrue(PhoneCheckUtil.isLegalId("11010519491231002X"))
        assertTrue(PhoneCheckUtil.isLegalId("11010519491231002x"))
        // The rejected numbers have a different last character, one character too few, or a
        // leading zero.
        assertFalse(PhoneCheckUtil.isLegalId("110105194912310021"))
        assertFalse(PhoneCheckUtil.isLegalId("11010519491231002"))
        assertFalse(PhoneCheckUtil.isLegalId("01010519491231002X"))
    }

    @Test
    fun checkBankCard() {
        assertTrue(PhoneCheckUtil.checkBankCard("4111111111111111"))
        assertTrue(PhoneCheckUtil.checkBankCard("6011000990139424"))
        // Changing the last digit of a number that passes makes it fail. A 15-digit number and one
        // containing a letter are also rejected.
        assertFalse(PhoneCheckUtil.checkBankCard("4111111111111112"))
        assertFalse(PhoneCheckUtil.checkBankCard("378282246310005"))
        assertFalse(PhoneCheckUtil.checkBankCard("41111111111111a1"))
    }
}
