/*
 * Draws one month as a seven-column grid below a row of weekday names, and maps taps back to day
 * numbers with the same cell arithmetic used for drawing. The shown month is a single Calendar.
 * setLastMonth and setNextMonth move it and redraw, and date reads the same Calendar, so it
 * follows every move.
 */
package com.lanviren.driver.utils.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.Calendar

/** A month grid (week header plus up to six week rows); tapping a day reports it as "yyyy-M-d". */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnClickListener {
        fun onClickDateListener(value: String)
    }

    /**
     * This is held on day 1, so DAY_OF_WEEK gives the weekday of the 1st and adding months never
     * rolls into the following month.
     */
    private val month = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
    private val today = Calendar.getInstance()
    private val cellHeight = 44 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 15 * resources.displayMetrics.density
    }
    private var listener: OnClickListener? = null

    /** The shown month, e.g. "2024年5月". */
    val date: String
        get() = "${month.get(Calendar.YEAR)}年${month.get(Calendar.MONTH) + 1}月"

    fun setLastMonth() = moveMonth(-1)

    fun setNextMonth() = moveMonth(1)

    fun setOnClickDate(listener: OnClickListener) {
        this.listener = listener
    }

    private fun moveMonth(step: Int) {
        month.add(Calendar.MONTH, step)
        invalidate()
    }

    /** Column of day 1 (0 = Sunday). */
    private fun firstColumn() = month.get(Calendar.DAY_OF_WEEK) - 1

    private fun daysInMonth() = month.getActualMaximum(Calendar.DAY_OF_MONTH)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Seven rows: the header plus six week rows, which is enough for any month.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (cellHeight * 7).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val cellWidth = width / 7f
        // ascent is negative, so this baseline centres the text vertically within a cell.
        val baseline = (cellHeight - paint.descent() - paint.ascent()) / 2
        paint.color = Color.GRAY
        "日一二三四五六".forEachIndexed { i, c -> canvas.drawText(c.toString(), cellWidth * (i + 0.5f), baseline, paint) }
        val isThisMonth = month.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                month.get(Calendar.MONTH) == today.get(Calendar.MONTH)
        for (day in 1..daysInMonth()) {
            // This is the cell index in the grid. For example, with day 1 in column 3, day 10 is
            // cell 12, which is column 5 in week row 1.
            val cell = firstColumn() + day - 1
            paint.color = if (isThisMonth && day == today.get(Calendar.DAY_OF_MONTH)) Color.RED else Color.BLACK
            canvas.drawText(day.toString(), cellWidth * (cell % 7 + 0.5f), cellHeight * (cell / 7 + 1) + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // A tap on the header gives row -1 and is rejected below.
            val row = (event.y / cellHeight).toInt() - 1
            val column = (event.x / (width / 7f)).toInt().coerceIn(0, 6)
            // This is the inverse of the cell index: week row 1, column 5 with firstColumn 3 gives
            // day 10. Blank cells before day 1 or after the last day fall outside 1..daysInMonth.
            val day = row * 7 + column - firstColumn() + 1
            if (row >= 0 && day in 1..daysInMonth()) {
                performClick()
                listener?.onClickDateListener("${month.get(Calendar.YEAR)}-${month.get(Calendar.MONTH) + 1}-$day")
            }
        }
        // The event is always consumed, so the view also receives the ACTION_UP that follows an
        // ACTION_DOWN.
        return true
    }
}
