/*
 * Mirrors the boy-option listener: a click marks tv_select_girl as selected with the tick drawable
 * and clears tv_select_boy to the unticked drawable. The popup is read through the shared Ref
 * holder only when clicked, so both listeners can share one reference filled in later.
 */
package com.lanviren.driver.ui.pub

import android.view.View
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.utils.EasePopup.EasyPopup

import kotlin.jvm.internal.Ref

class SelectGirlClickListener(private val pop: Ref.ObjectRef<EasyPopup>) : View.OnClickListener {
    override fun onClick(
        v: View,
    ) {
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_girl).isSelected = true
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_girl)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                0,
                R.mipmap.icon_tick,
                0)
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_boy).isSelected = false
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_boy)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                0,
                R.mipmap.icon_tick_no,
                0)

    }

}
