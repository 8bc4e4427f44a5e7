/*
 * Opens a seat-picking popup for the activity, but only once a passenger count is set and
 * laveSeatNumber is not empty. It asks callSeat for the current shift's seat content and builds
 * the seat list with addSeat, using 4 or 6 depending on totalSeat. It loads both into the shared
 * selectNumberAdapter and shows the popup from the bottom. The confirm button writes seatNumber
 * and the rv_select_zw label only when exactly peopleNumber seats are selected.
 */
package com.lanviren.driver.ui.main.add_order

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.clickDelay

import com.lanviren.driver.R
import com.lanviren.driver.ui.DialogUtil
import android.view.View

/**
 * 座位点击处理器
 */
class SeatClickHandler(
    private val activity: AddCityOrderActivity
) : () -> Unit {
    override fun invoke() {
        // -1 marks an unchosen passenger count, and the confirm check below compares against this
        // count.
        if (activity.peopleNumber == -1) {
            Toast.makeText(activity, "请先选择乘车人数", Toast.LENGTH_SHORT).show()
            return
        }

        if (activity.laveSeatNumber.isEmpty()) {
            Toast.makeText(activity, "无可用座位", Toast.LENGTH_SHORT).show()
            return
        }

        activity.callSeat(activity.lineShiftDriverId) {
            val list = ArrayList<String>()
            val content = it.content
            // Each comma-separated entry becomes one haveContent item; an empty content still
            // yields a single empty string.
            val list1: List<String> = content.split(",")
            val pop =
                DialogUtil.getPopupwindow(activity, R.layout.pop_select_number)
            // Example: totalSeat 5 takes the 4-seat branch with the five-seat image, while
            // totalSeat 7 takes the 6-seat branch with the seven-seat image.
            if (activity.totalSeat < 6) {
                activity.addSeat(4, list)
                pop.contentView.findViewById<ImageView>(R.id.iv_leat_num)
                    .setImageResource(R.mipmap.seat_five)
            } else {
                activity.addSeat(6, list)
                pop.contentView.findViewById<ImageView>(R.id.iv_leat_num)
                    .setImageResource(R.mipmap.seat_seven)
            }
            pop.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_number).layoutManager =
                GridLayoutManager(activity, 4)

            pop.contentView.findViewById<RecyclerView>(R.id.recycler_view_people_number)
                .adapter = activity.selectNumberAdapter

            // The adapter lives on the activity and is reused each time the popup opens, so
            // earlier selections and items are cleared before refilling.
            activity.selectNumberAdapter.haveContent.clear()
            activity.selectNumberAdapter.selectPosition.clear()
            activity.selectNumberAdapter.haveContent.addAll(list1)
            activity.selectNumberAdapter.data.clear()
            activity.selectNumberAdapter.data.addAll(list)
            activity.selectNumberAdapter.notifyDataSetChanged()

            pop.contentView.findViewById<TextView>(R.id.tv_pop_sure_people_number)
                .clickDelay {
                    // Example: peopleNumber 2 with one seat picked shows the prompt and leaves the
                    // popup open.
                    if (activity.peopleNumber != activity.selectNumberAdapter.selectPosition.size) {
                        Toast.makeText(
                            activity,
                            "请选择${activity.peopleNumber}个座位",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else if (activity.selectNumberAdapter.selectPosition.size == 0) {
                        // Reached only when peopleNumber is 0, since any other mismatch was caught
                        // by the first check.
                        Toast.makeText(activity, "请选择位置", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        // getPeopleStr feeds the request's seatNumber, while getPeopleStrAll fills
                        // the on-screen label.
                        activity.seatNumber = activity.selectNumberAdapter.getPeopleStr()
                        activity.findViewById<TextView>(R.id.rv_select_zw).text =
                            activity.selectNumberAdapter.getPeopleStrAll()
                        pop.dismiss()
                    }
                }
            // Tapping the top area closes the popup without saving a selection.
            pop.contentView.findViewById<View>(R.id.view_top_number).clickDelay {
                pop.dismiss()
            }
            pop.showDown(activity.window.decorView)
        }
    }
}
