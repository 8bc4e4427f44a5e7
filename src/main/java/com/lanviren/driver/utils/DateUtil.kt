/*
 * Formats and parses times with SimpleDateFormat in the China locale and names weekdays in
 * Chinese.
 */
package com.lanviren.driver.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtil {
    fun getTime(pattern: String, millis: Long): String = SimpleDateFormat(pattern, Locale.CHINA).format(millis)

    /** Milliseconds of [date] read with [pattern]; 0 when there is no date. */
    fun dateToStamp(pattern: String, date: String?): Long =
        if (date.isNullOrEmpty()) 0L else SimpleDateFormat(pattern, Locale.CHINA).parse(date)!!.time

    fun getWeek(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // string: Monday gives 星期一.
        return "星期" + "日一二三四五六"[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
