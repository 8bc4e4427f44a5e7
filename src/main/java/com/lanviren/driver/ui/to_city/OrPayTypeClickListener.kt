/*
 * Restyles both pay options in the popup's content view and stores the choice in an IntRef shared
 * with the listener's creator, who reads it after the click.
 */
package com.lanviren.driver.ui.to_city

import android.view.View
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.utils.EasePopup.EasyPopup

import kotlin.jvm.internal.Ref

/**
 * Highlights the second pay option in the popup and selects pay type 2.
 */
internal class OrPayTypeClickListener(private val pop: Ref.ObjectRef<EasyPopup>, private val payType: Ref.IntRef) :
        View.OnClickListener {

    override fun onClick(v: View) {
        pop.element.contentView.findViewById<View>(R.id.tv_select_ok).alpha = .6f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_ok).textSize = 14f
        pop.element.contentView.findViewById<View>(R.id.tv_select_or).alpha = 1f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_or).textSize = 16f
        // Overwrites any earlier choice, such as the 1 set by OkPayTypeClickListener.
        payType.element = 2
    }
}
