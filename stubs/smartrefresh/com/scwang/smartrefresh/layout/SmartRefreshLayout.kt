// Replacement for SmartRefreshLayout 1.x: only the members this app calls.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Holds the content (a RecyclerView, directly or inside a child). A drag down of more than 48dp
 * that starts with the content at its top refreshes; scrolling the content to its end, or a drag
 * up of more than 48dp at the end, loads more. No header or footer is drawn.
 */
class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RefreshLayout {
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var refreshing = false
    private var loading = false
    private var noMoreData = false
    private var content: View? = null
    private var downY = 0f
    private var downAtTop = false
    private val dragDistance = 48 * resources.displayMetrics.density

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    fun setEnableRefresh(enabled: Boolean) {
        enableRefresh = enabled
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    /** Refreshes now; a refresh also re-opens load-more. */
    fun autoRefresh() {
        // Unlike SmartRefreshLayout, which ignores autoRefresh while refresh is off or already
        // running and animates the header before calling onRefresh, this stub calls onRefresh at
        // once, every time.
        refreshing = true
        loading = false
        noMoreData = false
        refreshListener?.onRefresh(this)
    }

    fun finishRefresh() {
        refreshing = false
    }

    fun finishLoadMore() {
        loading = false
    }

    fun finishLoadMoreWithNoMoreData() {
        loading = false
        noMoreData = true
    }

    private fun loadMore() {
        if (!enableLoadMore || noMoreData || loading || refreshing) return
        loading = true
        loadMoreListener?.onLoadMore(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = findRecyclerView(this) ?: getChildAt(0)
        (content as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) loadMore()
            }
        })
    }

    private fun findRecyclerView(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findRecyclerView(view.getChildAt(i))?.let { return it }
        return null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val view = content
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downAtTop = view == null || !view.canScrollVertically(-1)
            }
            MotionEvent.ACTION_UP -> {
                val dy = ev.y - downY
                if (dy > dragDistance && downAtTop && enableRefresh) autoRefresh()
                else if (dy < -dragDistance && (view == null || !view.canScrollVertically(1))) loadMore()
            }
        }
        // Keep receiving the gesture even when no child takes the down event.
        return super.dispatchTouchEvent(ev) || ev.actionMasked == MotionEvent.ACTION_DOWN
    }
}
