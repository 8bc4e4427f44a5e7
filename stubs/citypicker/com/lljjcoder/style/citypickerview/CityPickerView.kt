// Replacement for the lljjcoder city picker (CityPickerView): only the members this app calls.
package com.lljjcoder.style.citypickerview

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import com.google.gson.Gson
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import java.io.InputStreamReader

/**
 * A plain dialog with three lists side by side (province, city, district) read from regions.json.
 * Picking a province or city refills the lists to its right; the confirm button reports the three
 * selected regions, the cancel button just closes the dialog.
 */
class CityPickerView {
    private lateinit var context: Context
    private lateinit var config: CityConfig
    private var listener: OnCityItemClickListener? = null

    /**
     * Only keeps the context; the library's init also loads its region data, which this stub
     * instead reads on each showCityPicker.
     */
    fun init(context: Context) {
        this.context = context
    }

    fun setConfig(config: CityConfig) {
        this.config = config
    }

    fun setOnCityItemClickListener(listener: OnCityItemClickListener) {
        this.listener = listener
    }

    fun showCityPicker() {
        val provinces = CityPickerView::class.java.getResourceAsStream("regions.json")!!.use {
            Gson().fromJson(InputStreamReader(it, Charsets.UTF_8), Array<ProvinceBean>::class.java).toList()
        }
        var province = provinces.firstOrNull { it.name == config.province } ?: provinces[0]
        var city = province.cityList.firstOrNull { it.name == config.city } ?: province.cityList[0]
        var district = city.districtList.firstOrNull { it.name == config.district } ?: city.districtList[0]

        val lists = List(3) { ListView(context).apply { choiceMode = ListView.CHOICE_MODE_SINGLE } }
        fun fill(list: ListView, names: List<String>, selected: Int) {
            list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_activated_1, names)
            list.setItemChecked(selected, true)
            list.setSelection(selected)
        }
        fun fillDistricts() = fill(lists[2], city.districtList.map { it.name }, city.districtList.indexOf(district))
        fun fillCities() {
            fill(lists[1], province.cityList.map { it.name }, province.cityList.indexOf(city))
            fillDistricts()
        }
        fill(lists[0], provinces.map { it.name }, provinces.indexOf(province))
        fillCities()
        lists[0].setOnItemClickListener { _, _, position, _ ->
            province = provinces[position]
            city = province.cityList[0]
            district = city.districtList[0]
            fillCities()
        }
        lists[1].setOnItemClickListener { _, _, position, _ ->
            city = province.cityList[position]
            district = city.districtList[0]
            fillDistricts()
        }
        lists[2].setOnItemClickListener { _, _, position, _ -> district = city.districtList[position] }

        val row = LinearLayout(context)
        val height = (240 * context.resources.displayMetrics.density).toInt()
        lists.forEach { row.addView(it, LinearLayout.LayoutParams(0, height, 1f)) }
        // An AlertDialog here, while the library shows a PopupWindow of wheels and calls the
        // listener's onCancel on cancel.
        AlertDialog.Builder(context)
            .setTitle(config.title)
            .setView(row)
            .setPositiveButton(config.confirmText) { _, _ -> listener?.onSelected(province, city, district) }
            .setNegativeButton(config.cancelText, null)
            .show()
    }
}
