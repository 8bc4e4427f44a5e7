/*
 * Pins the default time zone to Asia/Shanghai around each test and restores it afterwards, so the
 * fixed stamp formats the same on any machine. The tests check formatting, the weekday name and
 * parsing back to the stamp.
 */
package com.lanviren.driver.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.TimeZone

class DateUtilTest {
    /**
     * Captured when the test instance is built, before setUp replaces the default.
     */
    private val saved = TimeZone.getDefault()
    private val stamp = 1714523400000L // 2024-05-01 08:30:00 in Shanghai, a Wednesday

    @Before
    fun setUp() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

    @After
    fun tearDown() = TimeZone.setDefault(saved)

    @Test
    fun formats() {
        assertEquals("2024-05-01", DateUtil.getTime("yyyy-MM-dd", stamp))
        assertEquals("2024-05-01 08:30:00", DateUtil.getTime("yyyy-MM-dd HH:mm:ss", stamp))
        assertEquals("05月01日", DateUtil.getTime("MM月dd日", stamp))
        assertEquals("星期三", DateUtil.getWeek(stamp))
    }

    @Test
    fun dateToStamp() {
        assertEquals(stamp, DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss", "2024-05-01 08:30:00"))
        // A null date string parses to 0.
        assertEquals(0L, DateUtil.dateToStamp("yyyy-MM-dd HH:mm:ss", null))
    }
}
