/*
 * Shows the open cities fetched from Api.queryOpenCity, with a grid of first letters to filter
 * them. When a "startCityId" extra is present, the request also sends it as startSiteId and the
 * screen acts as the destination picker. Every filter tap refetches the list, including the
 * initial "全部". Each response rebuilds the letter grid and sorts the cities by first letter in
 * place before the filter callback runs. The screen closes when event 10025 arrives.
 */
package com.lanviren.driver.ui.main.add_order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.SitePointBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.adapter.CitySelectAdapter
import com.lanviren.driver.ui.adapter.LetterAdapter
import com.lanviren.driver.utils.pinyin.FirstCharUtil

/**
 * 选择起点或者终点城市
 **/
class SelectCityStartActivity : MyBaseActivity() {

    /**
     * A nonempty value both changes the title to the destination one and adds the startSiteId
     * request parameter.
     */
    val startSiteId by lazy { intent.getStringExtra("startCityId") }
    var letterAdapter = LetterAdapter()
    var cityAdapter = CitySelectAdapter()

    override fun setContentView() {
        setContentView(R.layout.activity_select_city_start)
    }

    override fun initView() {
        if (startSiteId.isNullOrEmpty()) {
            setTitleText("选择起点城市")
        } else {
            setTitleText("选择终点城市")

        }
    }

    override fun setOnclick() {
        initCityList()
        findViewById<TextView>(R.id.tv_cancel).clickDelay {
            onBackPressed()
        }

    }

    //获取城市list
    private fun initCityList() {
        findViewById<RecyclerView>(R.id.recycler_view_city).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view_city).adapter = cityAdapter
        selectLetterData("全部")
    }

    //根据字母显示
    private fun selectLetterData(letter: String) {
        callCity {
            cityAdapter.data.clear()
            val city = mutableListOf<SitePointBean.DataBean>()
            // A city is kept only if FirstCharUtil.first of its name equals the tapped letter
            // exactly. When nothing matches, tv_hint is shown in place of the list.
            if (letter != "全部") {
                it.data.forEach { temp ->
                    if (FirstCharUtil.first(temp.name) == letter
                    ) {
                        city.add(temp)
                    }
                }
                cityAdapter.data.addAll(city)
            } else {
                cityAdapter.data.addAll(it.data)
            }
            if (cityAdapter.data.isEmpty()) {
                findViewById<TextView>(R.id.tv_hint).visible()
                findViewById<RecyclerView>(R.id.recycler_view_city).gone()
            } else {
                findViewById<TextView>(R.id.tv_hint).gone()
                findViewById<RecyclerView>(R.id.recycler_view_city).visible()
            }
            cityAdapter.notifyDataSetChanged()
        }
    }

    private fun callCity(function: (SitePointBean) -> Unit) {
        val params = getMapByAny()
        if (startSiteId.isNullOrEmpty().not()) {
            params.put("startSiteId", startSiteId)
        }
        callNet(this, Api.queryOpenCity, params) {
            val bean = gson.fromJson<SitePointBean>(it, SitePointBean::class.java)
            val data = bean.data
            //初始化数据
            initLetter(data)

            function(bean)

        }
    }
    /**
     * Names with equal first letters compare as 0, so the sort keeps the comparator's contract.
     */
    class MyComparator : Comparator<SitePointBean.DataBean> {
        override fun compare(o1: SitePointBean.DataBean?, o2: SitePointBean.DataBean?):Int {
            // The negated result orders cities by first letter in descending order, for example
            // "B" before "A".
            return -FirstCharUtil.first(o1!!.name).compareTo(FirstCharUtil.first(o2!!.name))
        }
    }



    enum class SortBy {
        NAME, AGE
    }
    private fun initLetter(datas: MutableList<SitePointBean.DataBean>) {
        findViewById<RecyclerView>(R.id.recycler_view_letter).layoutManager = GridLayoutManager(this, 6)
        var listStr = mutableListOf<String>()
        datas.forEach {
            val s = FirstCharUtil.first(it.name)
            listStr.add(s)
        }
        // Converting to a set drops duplicate letters, so ["B","A","B"] becomes ["B","A"], and
        // sorting then gives ["A","B"].
        listStr = listStr.toSet().toMutableList()
        listStr.sort()
            // The stable descending sort followed by a reverse leaves cities ascending by first
            // letter, matching the letter grid. Within one letter, the cities end up in the
            // opposite of their response order.
            datas.sortWith(MyComparator())
           datas.reverse()


        // "全部" takes index 0, so tapped positions line up with listStr. The listener reads this
        // same list.
        listStr.add(0, "全部")
        letterAdapter.data.clear()
        letterAdapter.data.addAll(listStr)
        findViewById<RecyclerView>(R.id.recycler_view_letter).adapter = letterAdapter
        letterAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                // The highlight index is not reset when the next response rebuilds the grid, so
                // the tapped cell stays marked.
                letterAdapter.selectPosition = i
                letterAdapter.notifyDataSetChanged()
                selectLetterData(listStr[i])

            }
        })
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // Event 10025 closes this picker as well. The event is posted from elsewhere in the app.
        if (event!!.code == 10025) {
            onBackPressed()
        }

    }

}
