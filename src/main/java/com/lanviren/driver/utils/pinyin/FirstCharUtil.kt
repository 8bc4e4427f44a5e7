package com.lanviren.driver.utils.pinyin

import net.sourceforge.pinyin4j.PinyinHelper

object FirstCharUtil {
    // Characters whose first listed reading is not the one in city names (长沙, 重庆, 厦门).
    private val cityReadings = mapOf('长' to "C", '重' to "C", '厦' to "X")

    /** Upper-case first pinyin letter of the name's first character; a letter as itself; "#" otherwise. */
    fun first(name: String?): String {
        // Leading blanks are skipped; a null, empty or blank name gives "#".
        val c = name?.trim()?.firstOrNull() ?: return "#"
        if (c in 'a'..'z' || c in 'A'..'Z') return c.uppercase()
        // The fixed city readings win over the pinyin list.
        cityReadings[c]?.let { return it }
        // Digits, punctuation and characters with no pinyin reading give "#".
        val reading = PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull() ?: return "#"
        return reading.substring(0, 1).uppercase()
    }
}
