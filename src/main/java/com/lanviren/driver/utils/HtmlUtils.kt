/*
 * Renders HTML into styled text; null input gives empty text.
 */
package com.lanviren.driver.utils

import androidx.core.text.HtmlCompat

object HtmlUtils {
    fun getTextFromHtml(html: String?): CharSequence = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
