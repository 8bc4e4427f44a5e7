/*
 * Fluent wrapper over SpannableStringBuilder for styling parts of one fixed text. Each method
 * attaches one span to a start-inclusive, end-exclusive range of the initial content and returns
 * the same builder, so calls can be chained. build hands back the underlying object. setSpan
 * throws on ranges outside the text. Every span uses SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted
 * later at a span's edges is not styled.
 */
package com.belrerix.mask_talk.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat

class SpanBuilder(content: String) {
    private var spannableString = SpannableStringBuilder(content)

    // 设置文字颜色
    fun color(context: Context, start: Int, end: Int, colorRes: Int): SpanBuilder {
        // Colors the range start to end-1; for example, start 0 and end 5 on "Hello world" colors
        // "Hello". The resource id is resolved to a color through the context at call time.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    // 设置背景颜色
    fun bgColor(context: Context, start: Int, end: Int, colorRes: Int): SpanBuilder {
        spannableString.setSpan(
            BackgroundColorSpan(ContextCompat.getColor(context, colorRes)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    // 设置文字大小
    fun size(start: Int, end: Int, dpSize: Int): SpanBuilder {
        // The true flag makes dpSize a dip value rather than pixels, so the text size scales with
        // screen density.
        spannableString.setSpan(
            AbsoluteSizeSpan(dpSize, true),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    // 设置文字加粗
    fun bold(start: Int, end: Int, isBold: Boolean = true): SpanBuilder {
        // Passing false adds a NORMAL StyleSpan rather than adding nothing.
        spannableString.setSpan(
            if (isBold) StyleSpan(Typeface.BOLD) else StyleSpan(Typeface.NORMAL),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    // 设置文字点击事件
    fun clickSpan(start: Int, end: Int, clickableSpan: ClickableSpan): SpanBuilder {
        // The span only receives taps if the TextView showing the text has a movement method such
        // as LinkMovementMethod.
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    // 获取生成后的 SpannableStringBuilder 对象
    fun build(): SpannableStringBuilder {
        // Returns the live builder rather than a copy, so later calls on this SpanBuilder also
        // change text already returned.
        return spannableString
    }
}
