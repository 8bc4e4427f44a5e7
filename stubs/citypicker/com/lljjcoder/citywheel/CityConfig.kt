// Replacement for the lljjcoder city picker (CityConfig): only the members this app calls.
package com.lljjcoder.citywheel

/** Picker settings: the title, button texts and the region selected at first. */
class CityConfig private constructor(
    val title: String,
    val confirmText: String,
    val cancelText: String,
    val province: String,
    val city: String,
    val district: String
) {
    enum class WheelType { PRO_CITY_DIS }

    /** The style members (sizes, colours, wheel look) are accepted and not used by the plain picker. */
    @Suppress("UNUSED_PARAMETER")
    class Builder {
        private var title = "选择地区"
        private var confirmText = "确定"
        private var cancelText = "取消"
        private var province = ""
        private var city = ""
        private var district = ""

        fun title(title: String) = apply { this.title = title }
        fun titleTextSize(size: Int) = this
        fun titleTextColor(color: String) = this
        fun titleBackgroundColor(color: String) = this
        fun confirTextColor(color: String) = this
        fun confirmText(text: String) = apply { confirmText = text }
        fun confirmTextSize(size: Int) = this
        fun cancelTextColor(color: String) = this
        fun cancelText(text: String) = apply { cancelText = text }
        fun cancelTextSize(size: Int) = this
        /**
         * Ignored here: this picker always shows province, city and district lists, whatever the
         * type.
         */
        fun setCityWheelType(type: WheelType) = this
        fun showBackground(show: Boolean) = this
        fun visibleItemsCount(count: Int) = this
        fun province(name: String) = apply { province = name }
        fun city(name: String) = apply { city = name }
        fun district(name: String) = apply { district = name }
        fun provinceCyclic(cyclic: Boolean) = this
        fun cityCyclic(cyclic: Boolean) = this
        fun districtCyclic(cyclic: Boolean) = this
        fun drawShadows(draw: Boolean) = this
        fun setLineColor(color: String) = this
        fun setLineHeigh(height: Int) = this
        fun setShowGAT(show: Boolean) = this
        fun build() = CityConfig(title, confirmText, cancelText, province, city, district)
    }
}
