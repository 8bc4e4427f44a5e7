// Replacement for the lljjcoder city picker (region beans): only the members this app calls.
package com.lljjcoder.bean

/** A region; [id] is its 6-digit administrative code. Read from the picker's data file. */
class ProvinceBean(val id: String = "", val name: String = "", val cityList: List<CityBean> = emptyList())

class CityBean(val id: String = "", val name: String = "", val districtList: List<DistrictBean> = emptyList())

class DistrictBean(val id: String = "", val name: String = "")
