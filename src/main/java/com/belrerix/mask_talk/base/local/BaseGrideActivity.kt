/*
 * Abstract base activity for a swipeable image guide. initGuide inflates one page per image URL,
 * loads each image with GlideUtil, and hands the page views to a ViewPager through MyPagerAdapter.
 * Only the last page shows the button that calls toNext, while tapping any page calls clickNum
 * with that page's index. Subclasses implement both callbacks and call initGuide after the layout
 * is set, since it looks up views by id.
 */
package com.belrerix.mask_talk.base.local

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.utils.glide.GlideUtil

abstract class BaseGrideActivity : MyBaseActivity() {
    /**
     * Pages kept in display order. initGuide appends to this list, so a second call adds a second
     * set instead of replacing the first.
     */
    var listImage: MutableList<View> = mutableListOf()

    override fun setContentView() {
        setContentView(R.layout.base_activity_gride)
    }

    override fun initView() {
        showHeader(false)
        showTitle(false)
    }

    fun initGuide(list: List<String>) {
        val listSize = list.size
        for (i in 0 until listSize) {
            val view = layoutInflater.inflate(R.layout.item_gride, null)
            GlideUtil.load(mContext, list[i], view.findViewById(R.id.iv_gride), 0, R.color.write)
            listImage.add(view)
            // 最后一页显示跳转按钮
            if (i == listSize - 1) {
                view.findViewById<Button>(R.id.btn_to).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btn_to).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        toNext()
                    }

                })
            }
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each lambda captures its own i, so every page reports its 0-based index;
                    // with three URLs the taps give 0, 1 and 2.
                    clickNum(i)
                }
            })
        }
        // With an empty list, no pages are built and the pager is given zero items.
        val vp = findViewById<ViewPager>(R.id.view_pager_gride)
        val mPagerAdapter = MyPagerAdapter(listImage)
        vp.adapter = mPagerAdapter
    }

    abstract fun clickNum(num: Int)

    abstract fun toNext()

    /**
     * Reuses prebuilt views instead of creating pages. instantiateItem adds the stored view and
     * returns that same view as the key, so the identity check in isViewFromObject matches.
     * destroyItem only removes the view from the container and keeps it in the list for later
     * reuse.
     */
    class MyPagerAdapter(private val listImage: List<View>) : PagerAdapter() {

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        override fun getCount(): Int {
            return listImage.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(listImage[position])
        }

        // Defers to PagerAdapter, which reports POSITION_UNCHANGED, so pages already shown are not
        // moved or dropped when the list changes.
        override fun getItemPosition(obj: Any): Int {
            return super.getItemPosition(obj)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(listImage[position])
            return listImage[position]
        }
    }
}
