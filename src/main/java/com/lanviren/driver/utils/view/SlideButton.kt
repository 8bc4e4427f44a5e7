package com.lanviren.driver.utils.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

/**
 * Swipe-to-confirm button of the trip screens: a drag to the right across more than half its
 * width calls the listener once, when the finger is lifted.
 */
class SlideButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    private var listener: (() -> Unit)? = null
    private var downX = 0f

    fun setOnSwipeListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun changeButtonText(text: String) {
        setText(text)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Only the x where the drag started is kept; moves in between are not tracked.
            MotionEvent.ACTION_DOWN -> downX = event.x
            // Measured from the down point. A lift more than half the width to its right fires;
            // short or leftward drags do nothing.
            MotionEvent.ACTION_UP -> if (event.x - downX > width / 2f) listener?.invoke()
        }
        // True for ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        return true
    }
}
