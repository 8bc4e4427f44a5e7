// Replacement for ChipsLayoutManager: only the members this app calls.
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out left to right and starts a new row when the next one does not fit or the row
 * holds maxViewsInRow items. All items are laid out at once; it does not scroll.
 */
class ChipsLayoutManager private constructor(private val maxViewsInRow: Int) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = if (width > 0) width - paddingRight else Int.MAX_VALUE
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        var inRow = 0
        for (i in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = widthWithMargins(view)
            val h = heightWithMargins(view)
            if (inRow > 0 && (x + w > right || inRow == maxViewsInRow)) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
                inRow = 0
            }
            layoutDecoratedWithMargins(view, x, y, x + w, y + h)
            x += w
            rowHeight = maxOf(rowHeight, h)
            inRow++
        }
    }

    private fun widthWithMargins(view: View): Int {
        val lp = view.layoutParams as RecyclerView.LayoutParams
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
    }

    private fun heightWithMargins(view: View): Int {
        val lp = view.layoutParams as RecyclerView.LayoutParams
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
    }

    /** Only maxViewsInRow changes the layout; the other settings are accepted as the app sets them. */
    @Suppress("UNUSED_PARAMETER")
    class Builder internal constructor() {
        private var maxViewsInRow = Int.MAX_VALUE

        fun setChildGravity(gravity: Int) = this
        fun setScrollingEnabled(enabled: Boolean) = this
        fun setMaxViewsInRow(max: Int) = apply { maxViewsInRow = max }
        fun setOrientation(orientation: Int) = this
        fun setRowStrategy(strategy: Int) = this
        fun withLastRow(withLastRow: Boolean) = this
        fun build() = ChipsLayoutManager(maxViewsInRow)
    }

    companion object {
        @JvmStatic
        fun newBuilder(@Suppress("UNUSED_PARAMETER") context: Context) = Builder()
    }
}
