/*
 * Shows a server-backed list in a RecyclerView inside a SmartRefreshLayout, loading it one page at
 * a time. Subclasses supply the request URL, the request parameters and the parser that turns a
 * response string into items. Once onActivityCreated has wired the adapter and the refresh and
 * load-more listeners, init() starts an automatic refresh. That refresh runs refresh() and
 * callRefresh(), which replace the adapter's data, while load-more runs loadMore() and
 * callLoadMore(), which append to it. page, pageSize and the "nothing" empty view are shared by
 * both paths, and noShowNothing() ends the spinners on every outcome.
 */
package com.belrerix.emanagercar.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.base.MyBaseFragment
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.utils.StatesBarUtil
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Item is the adapter's element type, and the adapter passed to the constructor is the same one
 * attached to the RecyclerView.
 */
abstract class BaseRecyclerFragment<Item> : MyBaseFragment {


    /**
     * One-based page number sent as pageNum; refresh resets it to 1 and load-more raises it by
     * one.
     */
    protected var page = 1
    /**
     * Items per request, sent as size; onActivityCreated overwrites it with setPageSize_2(10).
     */
    protected var pageSize = 10

    private var layoutManager: RecyclerView.LayoutManager? = null
    val gson by lazy { Gson() }
    var adapter: BaseRvAdapter<Item>

    /**
     * Zero means no top view; any other value is inflated into fl_top.
     */
    private var topViewResId: Int = 0

    private var bottomViewResId: Int = 0
    /**
     * A non-zero result is inflated into fl_bottom and passed to onBindBottomView.
     */
    open fun getBottomViewResId(): Int {
        return bottomViewResId
    }

    /**
     * Given to the adapter as its header layout; a non-zero value also makes callRefresh push the
     * empty view below the header.
     */
    private var headLayoutId: Int = 0

    /**
     * When false, the empty view is hidden on every noShowNothing() call and when refresh or
     * loadMore finds no URL.
     */
    protected var isShowNothingLayout = true
    protected var nothingMessage: String = ""
    /**
     * When true, each successful refresh marks the list as having no more data, even if a full
     * page came back.
     */
    protected var alwaysShowNoMoreData: Boolean = false

    companion object {
        protected const val REQUEST_NORMAL = 43214
    }


    abstract fun onItemClick(view: View, position: Int)
    /**
     * The returned map gets size and pageNum added; when pathUrl() is non-null it must not return
     * null, since both request methods unwrap it with !!.
     */
    protected abstract fun mapObject(): HashMap<String, Any>?
    protected abstract fun pathUrl(): String?
    protected abstract fun mapString(): HashMap<String, String>?
    /**
     * Its size is compared with pageSize to decide whether more pages
     * exist.
     */
    protected abstract fun getDatas(response: String): List<Item>?

    constructor(adapter: BaseRvAdapter<Item>) {
        this.adapter = adapter
    }

    /**
     * view is unwrapped with !! throughout, so this needs the fragment view to exist; the
     * listeners are set before init() so that its autoRefresh reaches refresh().
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {

        // This default replaces any message set through setNothingMessages before this point.
        nothingMessage = "暂无相关数据"
        if (topViewResId != 0) {
            onBindTopView(LayoutInflater.from(activity).inflate(topViewResId, view!!.findViewById<FrameLayout>(R.id.fl_top), true))
        }
        if (getBottomViewResId() != 0) {
            onBindBottomView(LayoutInflater.from(activity).inflate(getBottomViewResId(), view!!.findViewById<FrameLayout>(R.id.fl_bottom), true))
        }

        // Subclasses override setPageSize_2 to pick the page size; the default returns 10.
        pageSize = setPageSize_2(10)


        adapter.context = mContext

        layoutManager = getLayoutManager()
        if (view!!.findViewById<View>(R.id.recycler_view) != null) {
            view!!.findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(layoutManager)
        }
        // The RecyclerView is passed even when it is null.
        addItemDecoration(view!!.findViewById<RecyclerView>(R.id.recycler_view))
        if (view!!.findViewById<View>(R.id.recycler_view) != null) {
            view!!.findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
        }

        // Item clicks from the adapter go on to the abstract onItemClick.
        adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                this@BaseRecyclerFragment.onItemClick(view, position)
            }
        })


        //设置头部试图的Id
        adapter.setHeadView(getHeadLayoutId())
        // The adapter reports its created header view and header binding through these two hooks.
        adapter.setOnHeaderViewCreator(object : BaseRvAdapter.OnHeaderViewCreator {
            override fun onCreateView(view: View?) {
                this@BaseRecyclerFragment.onInitHeaderView(view)
            }
        })
        adapter.setOnHeadViewBinder(object : BaseRvAdapter.OnHeadViewBinder {
            override fun onBindHeadView(holder: BaseViewHolder?, view: View?) {
                this@BaseRecyclerFragment.onBindHeadView(holder, view)
            }
        })

        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@BaseRecyclerFragment.refresh()
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@BaseRecyclerFragment.loadMore()
            }
        })

        // The base fragment's setup runs after all the wiring and before the first load.
        super.onActivityCreated(savedInstanceState)
        init()
    }

    fun setFullScreenMode(isLight: Boolean) {
        if (isLight)
            StatesBarUtil.fullScreenLightMode(activity)
        else
            StatesBarUtil.fullScreenDarkMode(activity)
    }

    open fun addTopView(view: View?) {
        // Adds the view to fl_h_top, which is a separate container from fl_top used for
        // topViewResId.
        getView()!!.findViewById<FrameLayout>(R.id.fl_h_top).addView(view)
    }

    open fun onBindTopView(view: View?) {}

    fun setNothingMessages(str: String) {
        nothingMessage = str
    }

    protected fun onBackClick(view: View?) {
        // Goes back only when the fragment is attached to an activity.
        if (activity != null) {
            if (activity != null)
                activity!!.onBackPressed()
        }
    }

    fun setShowNothingLayouts(showNothingLayouts: Boolean) {
        this.isShowNothingLayout = showNothingLayouts
    }

    /**
     * autoRefresh on SmartRefreshLayout shows the refresh header and fires the OnRefreshListener,
     * so the first page loads through refresh(); onInit runs right after and does not wait for the
     * response.
     */
    open fun init() {
        if (pathUrl() != null)
            if (view!!.findViewById<View>(R.id.smart_refresh_layout) != null)
                view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.autoRefresh()
        onInit()
    }


    /**
     * Resets the page before triggering the refresh; refresh() resets it again.
     */
    open fun autoRefresh() {
        page = 1
        if (view!!.findViewById<View>(R.id.smart_refresh_layout) != null)
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.autoRefresh()

    }

    open fun onInit() {

    }

    open fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun layoutId(): Int {
        return R.layout.fragment_base_recycler
    }

    protected fun getTopViewResId(): Int {
        return topViewResId
    }

    open fun getHeadLayoutId(): Int {
        return headLayoutId
    }

    /**
     * Turns pull-to-refresh and load-more on or off together.
     */
    open fun setPull(b: Boolean) {
        if (view!!.findViewById<View>(R.id.smart_refresh_layout) != null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(b)
        }

        if (view!!.findViewById<View>(R.id.smart_refresh_layout) != null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(b)
        }
    }

    open fun refresh() {
        // Without a URL nothing is requested: the empty view follows isShowNothingLayout and the
        // refresh spinner is stopped.
        if (pathUrl() == null) {
            if (view!!.findViewById<View>(R.id.ll_nothing) != null) {
                val visibility = if (!isShowNothingLayout) View.GONE else View.VISIBLE
                view!!.findViewById<View>(R.id.ll_nothing).visibility = visibility
            }
            if (view!!.findViewById<View>(R.id.smart_refresh_layout) != null) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            }

            return
        }
        page = 1
        callRefresh()
    }

    /**
     * Loads page 1 and replaces the list, so items from earlier pages are dropped.
     */
    fun callRefresh() {
        val map = mapObject()

        //加载初始化数据
        map?.put("size", pageSize)
        map?.put("pageNum", page)

        callNet(this, pathUrl()!!, map!!, { response ->

            if (response.isEmpty()) {
                noShowNothing()
                return@callNet
            }

            // A null from getDatas counts as an empty page.
            val dataList = getDatas(response) ?: arrayListOf()
            adapter.data.clear()
            adapter.data.addAll(dataList)

            if (view!!.findViewById<View>(R.id.tv_nothing) != null) {
                view!!.findViewById<TextView>(R.id.tv_nothing).text = nothingMessage
            }

            if (view!!.findViewById<View>(R.id.ll_nothing) != null) {
                // The empty view shows only when the list has no items after the replace.
                val visibility = if (adapter.data.size == 0) View.VISIBLE else View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_nothing).visibility = visibility
            }
            // When a header is laid out at position 0, the empty view's top margin is set to the
            // header's measured height so the header does not cover it. If position 0 is not laid
            // out yet, findViewByPosition returns null and the margin is left as it is.
            if (getHeadLayoutId() != 0 && layoutManager != null) {
                val headViewItem = layoutManager!!.findViewByPosition(0)
                if (headViewItem != null && headViewItem.visibility == View.VISIBLE) {
                    val params = view!!.findViewById<View>(R.id.ll_nothing)?.getLayoutParams() as FrameLayout.LayoutParams
                    params.topMargin = headViewItem.measuredHeight
                    view!!.findViewById<View>(R.id.ll_nothing)?.setLayoutParams(params)
                }
            }

            // For example, with pageSize 10 a response of 7 items disables further load-more,
            // while 10 items leaves it enabled.
            if (dataList.size < pageSize || alwaysShowNoMoreData) {
                if (view!!.findViewById<View>(R.id.smart_refresh_layout) != null) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                }
            }
            // Notify after the data change and before the spinners stop.
            adapter.notifyDataSetChanged()
            noShowNothing()
        }, {
            // On failure the current items stay, and the spinners and the dialog are dismissed.
            noShowNothing()
            dismissDialog()
        })
    }

    /**
     * Appends the page set by loadMore(). For example, if page went from 2 to 3 and the response
     * is empty or the call fails, page returns to 2.
     */
    fun callLoadMore() {
        val map = mapObject()

        map?.put("size", pageSize)
        map?.put("pageNum", page)

        callNet(this, pathUrl()!!, map!!, { response ->
            if (response.isEmpty()) {
                page--
                dismissDialog()
                noShowNothing()
                return@callNet
            }

            val dataList = getDatas(response) ?: arrayListOf()

            // The hook runs after parsing and before the new items are appended.
            loadOver()

            adapter.data.addAll(dataList)

            // Unlike callRefresh, this assumes ll_nothing and smart_refresh_layout are both
            // present.
            view!!.findViewById<View>(R.id.ll_nothing)!!.visibility = if (adapter.data.size == 0) View.VISIBLE else View.GONE
            // A short page ends load-more, for example 4 items when pageSize is 10;
            // alwaysShowNoMoreData is not checked here.
            if (dataList.size < pageSize) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishLoadMoreWithNoMoreData()
            }

            adapter.notifyDataSetChanged()
            noShowNothing()
        },
                {
                    page--
                    dismissDialog()
                    noShowNothing()
                })
    }

    protected open fun onBindHeadView(holder: BaseViewHolder?, view: View?) {}

    open fun onInitHeaderView(view: View?) {

    }

    /**
     * Despite its name, this hides the empty view only when isShowNothingLayout is false, and it
     * always ends both the refresh and the load-more animations.
     */
    open fun noShowNothing() {
        if (!isShowNothingLayout) {
            if (view!!.findViewById<View>(R.id.ll_nothing) != null) {
                view!!.findViewById<LinearLayout>(R.id.ll_nothing).visibility = View.GONE
            }
        }
        if (view!!.findViewById<View>(R.id.smart_refresh_layout) != null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
        }
        if (view!!.findViewById<View>(R.id.smart_refresh_layout) != null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
        }

    }

    fun setAlwayShowNoMoreData(alwayShowNoMoreData: Boolean) {
        this.alwaysShowNoMoreData = alwayShowNoMoreData
    }

    protected fun loadMore() {
        // Without a URL, load-more stops at once, and the empty view follows isShowNothingLayout.
        if (pathUrl() == null) {
            if (view!!.findViewById<View>(R.id.ll_nothing) != null) {
                val visibility = if (!isShowNothingLayout) View.GONE else View.VISIBLE

                view!!.findViewById<View>(R.id.ll_nothing).visibility = visibility
            }
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
            return
        }
        // The page is incremented before the request. If the request fails or returns nothing it is
        // rolled back, so the next load-more asks for that page again.
        page++
        callLoadMore()
    }

    /**
     * Does nothing with the RecyclerView it is given.
     */
    fun addItemDecoration(recyclerView: RecyclerView?) {

    }

    /**
     * Returns its argument unchanged, so the page size stays at 10 unless a subclass overrides it.
     */
    open fun setPageSize_2(i: Int): Int {
        return i
    }


    open fun onBindBottomView(view: View?) {

    }


    /**
     * Called in callLoadMore once a non-empty response has been parsed, before the new items are
     * added.
     */
    open fun loadOver() {

    }


}
