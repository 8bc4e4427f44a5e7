/*
 * Handles a click on the boy option in a two-option popup. It marks that option as selected with a
 * tick and clears the girl option. The popup is read through pop.element at click time, so it may
 * be assigned after this listener is built.
 */
package com.lanviren.driver.ui.pub

import android.view.View
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.utils.EasePopup.EasyPopup

import kotlin.jvm.internal.Ref

class SelectBoyClickListener(private val pop: Ref.ObjectRef<EasyPopup>) : View.OnClickListener {
    override fun onClick(
        v: View,
    ) {
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_girl).isSelected = false
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_boy).isSelected = true
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_boy)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_tick, 0)
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_girl)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_tick_no, 0)
    }

}
