package com.lanviren.driver.ui.main.add_order

import android.content.Context

/**
 * 选择类型 (不包车 / 包车): SelectCarTypeAction's popup, whose choices set tv_car_type and travelMode.
 */
object SelectRentCarTypePop {
    interface OnSelectCallback {
        fun selectType(type: String)
    }

    /**
     * context must be an AddCityOrderActivity, or the cast throws.
     */
    fun showSelectType(context: Context, callback: OnSelectCallback) = SelectCarTypeAction(context as AddCityOrderActivity)()
}
