/*
 * Base screen for a paged list fetched over the network into a RecyclerView inside a
 * pull-to-refresh layout. onCreate wires the subclass's layout manager and adapter, routes
 * pull-to-refresh to callRefresh and load-more to loadMore, then starts the first refresh. Each
 * request sends the subclass's parameter map plus size 10 and the current page through callNet,
 * and getDatas turns the response text into items. Refresh resets page to 1 and replaces the
 * adapter's data, load-more appends, and both end in noShowNothing to stop the indicators. The
 * page field and the ll_nothing empty-state layout are shared by both paths.
 */
package com.lanviren.driver.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.lanviren.driver.R
import com.lanviren.driver.netUtls.callNet
import com.xuexiang.xui.utils.DensityUtils
import kotlinx.android.synthetic.main.activity_base_recycler.*

import java.util.HashMap

/**
 * @param   TextView tv_nothing     nothing hint
 * @param   LinearLayout ll_nothing     nothing layout
 *
 */
abstract class BaseRecyclerActivity<item> : MyBaseActivity() {
    /**
     * Returning null skips the request; refresh and load-more then only show the empty-state
     * layout and stop their indicator.
     */
    abstract fun pathUrl(): String?
    abstract fun mapObject(): HashMap<String, Any>?
    protected abstract fun getDatas(t: String): List<item>?
    abstract fun getlayoutManager(): RecyclerView.LayoutManager?
    abstract fun getAdapter(): BaseRvAdapter<item>
    /**
     * Receives the view and position passed by the adapter's own click listener.
     */
    abstract fun setOnItemClickListener(view: View, position: Int)
    /**
     * When true, every successful refresh marks the list as finished, even after a full page.
     */
    protected var alwaysShowNoMoreData: Boolean = false
    protected var nothingMessage: String = ""
    /**
     * When false, noShowNothing hides ll_nothing after each request, which overrides the
     * visibility set just before it.
     */
    protected var isShowNothingLayout: Boolean = true

    open fun loadOver() {

    }

    open fun addTopView(view: View) {
        // Index 0 puts each newly added view above those added earlier.
        findViewById<LinearLayout>(R.id.ll_top_view).addView(view, 0)
    }

    /**
     * The view must end up with RelativeLayout.LayoutParams, or the cast below throws.
     */
    fun addMainBottomViewSimple(view: View) {
        findViewById<RelativeLayout>(R.id.rl_main_top).addView(view);
        val layoutParams = view.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.bottomMargin = DensityUtils.dp2px(14f)
        layoutParams.marginStart = DensityUtils.dp2px(14f)
        layoutParams.marginEnd = DensityUtils.dp2px(14f)
        // Posting waits until the view is laid out so its height is known; the list gets that
        // height plus 30dp of bottom padding so its last rows can scroll clear of the view.
        view.post {
            findViewById<RecyclerView>(R.id.recycler_view).setPadding(
                    0, 0, 0, view.height + DensityUtils.dp2px(30f)
            )
        }

    }

    override fun setContentView() {
        setContentView(R.layout.activity_base_recycler)
    }

    /**
     * Page numbers start at 1 and are sent as pageNum.
     */
    var page: Int = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nothingMessage = "暂无相关数据"

        recycler_view.layoutManager = getlayoutManager()
        adapters = getAdapter()
        recycler_view.adapter = adapters
        smart_refresh_layout.setOnRefreshListener {
            refreshThis()
        }
        smart_refresh_layout.setOnLoadMoreListener {
            loadMore()
        }
        adapters!!.setOnItemClickListener { view, i ->
            setOnItemClickListener(view, i)
        }
        refreshThis()
    }

    private fun refreshThis() {
        callRefresh()
    }

    fun callRefresh() {
        page = 1
        // Without a pathUrl there is nothing to load, as in loadMore.
        if (pathUrl() == null) {
            ll_nothing?.visibility = if (isShowNothingLayout) View.VISIBLE else View.GONE
            smart_refresh_layout?.finishRefresh()
            return
        }
        val map = mapObject()
        // The subclass's map is changed in place; reusing one map means size and pageNum are
        // simply overwritten on each call.
        map?.set("size", 10)
        map?.set("pageNum", page)
        // mapObject() must be non-null here, or the !! operator throws.
        callNet(this, pathUrl()!!, map!!, {
            // An empty or null response only stops the indicators; the list and the empty-state
            // layout are left unchanged.
            if (it.isNullOrEmpty()) {
                noShowNothing()
                return@callNet
            }
            val datas = getDatas(it) ?: arrayListOf()
            // Refresh replaces the whole list rather than merging with earlier pages.
            adapters!!.getData().clear()
            adapters!!.getData().addAll(datas);
            tv_nothing?.text = nothingMessage
            ll_nothing?.visibility = if (adapters!!.getData().size == 0) View.VISIBLE else View.GONE
            if (getlayoutManager() != null) {
                // When the item at position 0 is on screen, ll_nothing's top margin is set to that
                // item's height so the empty-state layout starts below it; ll_nothing must sit in
                // a FrameLayout for this cast.
                val findViewByPosition = getlayoutManager()!!.findViewByPosition(0)
                if (findViewByPosition != null && findViewByPosition.visibility == View.VISIBLE) {
                    val layoutParams = ll_nothing?.layoutParams as FrameLayout.LayoutParams
                    layoutParams.topMargin = findViewByPosition.measuredHeight
                    ll_nothing?.layoutParams = layoutParams
                }
            }
            // Example: 7 items ends load-more, while 10 items keeps it open unless
            // alwaysShowNoMoreData is set.
            if (datas.size < 10 || alwaysShowNoMoreData) {
                smart_refresh_layout?.finishLoadMoreWithNoMoreData()
            }
            adapters!!.notifyDataSetChanged()
            noShowNothing()
        }, {
            // On failure the current list and page are kept and only the indicators and dialog are
            // closed.
            noShowNothing()
            dismissDialog()
        })
    }

    var adapters: BaseRvAdapter<item>? = null
    protected fun loadMore() {
        if (pathUrl() == null) {
            ll_nothing?.visibility = if (isShowNothingLayout) View.VISIBLE else View.GONE
            smart_refresh_layout!!.finishLoadMore()
        } else {
            // page is raised before the request and lowered again if the request fails or returns
            // nothing, so the next load-more asks for that page again.
            page++
            callLoadMore()
        }
    }

    fun callLoadMore() {
        val map = mapObject()
        map?.set("size", 10)
        map?.set("pageNum", page)
        callNet(this, pathUrl()!!, map!!, {
            if (it.isNullOrEmpty()) {
                // Undoes the page++ from loadMore so a later load-more asks for the same page.
                page--
                dismissDialog()
                noShowNothing()
                return@callNet
            }
            val tempDatas = getDatas(it) ?: arrayListOf()
            // The hook runs after parsing and before the new items are appended.
            loadOver()


            adapters!!.getData().addAll(tempDatas);
            ll_nothing!!.visibility = if (adapters!!.getData().size == 0) View.VISIBLE else View.GONE
            // A short page of fewer than 10 items marks the end of the list; the page size of 10
            // is also set above.
            if (tempDatas.size < 10) {
                // Example: a third page of 4 items ends loading, while 10 items leaves load-more
                // enabled.
                smart_refresh_layout!!.finishLoadMoreWithNoMoreData()
            }
            adapters!!.notifyDataSetChanged()
            noShowNothing()
        }, {
            // Same rollback as an empty response, so a failed page is requested again.
            page--
            dismissDialog()
            noShowNothing()
        })
    }

    /**
     * Stops both indicators whichever request ran, since both paths call this.
     */
    open fun noShowNothing() {
        if (!isShowNothingLayout)
            ll_nothing?.visibility = View.GONE
        smart_refresh_layout?.finishRefresh()
        smart_refresh_layout?.finishLoadMore()
    }

}
