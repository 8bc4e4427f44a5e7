/*
 * Ties UserInfoBean items to the item_citylist layout, but binds no views. It reports a fixed
 * count of ten items, whatever data it holds.
 */
package com.lanviren.driver.base.test

import android.view.View

import com.lanviren.driver.R
import com.lanviren.driver.base.BaseRvAdapter
import com.lanviren.driver.base.BaseViewHolder
import com.lanviren.driver.bean.UserInfoBean

class TestAdapter : BaseRvAdapter<UserInfoBean>() {

    override  fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_citylist
    }

    override  fun onBindItem(holder: BaseViewHolder, itemView: View, item: UserInfoBean) {

    }

    /**
     * The count is fixed at 10, so the list shows ten rows even when it holds fewer or more items.
     */
    override fun getDataItemCount(): Int {
        return 10
    }
}
