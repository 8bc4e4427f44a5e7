/*
 * Opens a passenger-count picker for AddCityOrderActivity. A PopPeopleNUmAdapter built from
 * hasPeopleNum lists the choices, taps move the highlighted row, and confirming writes the count
 * back to the activity.
 */
package com.lanviren.driver.ui.main.add_order

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import com.lanviren.driver.R
import com.lanviren.driver.ui.DialogUtil
import com.lanviren.driver.ui.adapter.PopPeopleNUmAdapter

class SelectPeopleNumAction(private val activity: AddCityOrderActivity) : () -> Unit {
    override fun invoke() {
        // A value of -1 means no shift has been chosen yet, so the toast asks for one and no popup
        // opens.
        if (activity.hasPeopleNum == -1) {
            Toast.makeText(activity, "请先选择班次", Toast.LENGTH_SHORT).show()
            return
        }
        val pop = DialogUtil.getPopupwindow(activity, R.layout.pop_select_car_num)
        pop.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_num).layoutManager =
            LinearLayoutManager(activity)

        val adapter = PopPeopleNUmAdapter(activity.hasPeopleNum)
        pop.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_num).adapter = adapter
        // The first row is preselected, so confirming without a tap gives 1 person.
        adapter.selectPosition = 0

        pop.contentView.findViewById<View>(R.id.view_top).clickDelay {
            pop.dismiss()
        }
        adapter.setOnItemClickListener { _, position ->

            adapter.selectPosition = position
            // A full redraw clears the old highlight as the new one appears.
            adapter.notifyDataSetChanged()
        }

        pop.contentView.findViewById<TextView>(R.id.tv_pop_sure_people_num).clickDelay {
            // Positions are zero-based, so position 2 shows "3人" and sets peopleNumber to 3.
            activity.findViewById<TextView>(R .id.tv_select_people_num).text = (adapter.selectPosition + 1).toString() + "人"
            activity.peopleNumber = adapter.selectPosition + 1
            pop.dismiss()
        }
        pop.showDown(activity.window.decorView)

    }

}
