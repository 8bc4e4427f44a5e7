/*
 * Checks that DES.getSign depends only on the parameter values: key order and an existing sign
 * entry leave it unchanged, while a changed value gives a different sign.
 */
package com.lanviren.driver.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class DESTest {
    @Test
    fun signIgnoresOrderAndOldSignButFollowsValues() {
        val a = linkedMapOf<String, Any>("phone" to "13800138000", "appid" to "app", "type" to 1)
        val b = linkedMapOf<String, Any>("type" to 1, "appid" to "app", "phone" to "13800138000", "sign" to "old")
        assertEquals(DES.getSign(a), DES.getSign(b))
        b["type"] = 2
        assertNotEquals(DES.getSign(a), DES.getSign(b))
    }
}
