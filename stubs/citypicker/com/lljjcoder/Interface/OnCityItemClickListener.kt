// Replacement for the lljjcoder city picker (OnCityItemClickListener): only the members this app calls.
package com.lljjcoder.Interface

import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

/**
 * Unlike the library's listener, this one has no onCancel.
 */
abstract class OnCityItemClickListener {
    /** Called when the user confirms the picker. */
    open fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {}
}
