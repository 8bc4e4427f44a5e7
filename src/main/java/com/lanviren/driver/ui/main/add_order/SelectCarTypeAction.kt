/*
 * Shows a ride-type popup for AddCityOrderActivity. Tapping the top area only dismisses it, tv_pc
 * hands off to NoCharterCarAction together with the popup, and tv_zc applies charter mode
 * directly.
 */
package com.lanviren.driver.ui.main.add_order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import com.lanviren.driver.R
import com.lanviren.driver.ui.DialogUtil

class SelectCarTypeAction(private val activity: AddCityOrderActivity) :() -> Unit {
    override fun invoke() {

        val pop = DialogUtil.getPopupwindow(activity, R.layout.pop_select_type_to)
        pop.contentView.findViewById<View>(R.id.view_top_zc).clickDelay(DismissPopupAction(pop)
        )
        pop.contentView.findViewById<TextView>(R.id.tv_pc).clickDelay(NoCharterCarAction(activity,pop))

        // Choosing charter sets travelMode to 2, labels tv_car_type "包车", closes the popup and
        // hides the ll_select_number row.
        pop.contentView.findViewById<TextView>(R.id.tv_zc).clickDelay {
            activity.travelMode = 2
            activity.findViewById<TextView>(R.id.tv_car_type).text ="包车"
            pop.dismiss()
            activity.findViewById<LinearLayout>(R.id.ll_select_number).gone()

        }
        // The popup is anchored on the window's decor view.
        pop.showDown(activity.getWindow().getDecorView())
    }
}
