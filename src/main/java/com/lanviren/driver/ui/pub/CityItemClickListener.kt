/*
 * Turns the city picker's selection event into a plain four-string callback: the province, city
 * and district names, then the district id.
 */
package com.lanviren.driver.ui.pub

import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

class CityItemClickListener(private val onclick: (String, String, String, String) -> Unit) :
    OnCityItemClickListener() {
    override fun onSelected(
        province: ProvinceBean?,
        city: CityBean?,
        district: DistrictBean?
    ) {
        super.onSelected(province, city, district)

        // Non-null assertions throw here if any level of the selection arrives null.
        onclick(province!!.name, city!!.name, district!!.name, district.id)

    }
}
