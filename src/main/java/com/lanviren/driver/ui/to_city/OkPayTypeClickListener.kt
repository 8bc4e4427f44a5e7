package com.lanviren.driver.ui.to_city

import android.view.View
import android.widget.TextView

import com.lanviren.driver.R
import com.lanviren.driver.utils.EasePopup.EasyPopup

import kotlin.jvm.internal.Ref

/**
 * Highlights the first pay option in the popup and selects pay type 1.
 */
internal class OkPayTypeClickListener(private val pop: Ref.ObjectRef<EasyPopup>, private val payType: Ref.IntRef) :
        View.OnClickListener {

    /**
     * Bolds the first option and dims the second.
     */
    override fun onClick(v: View) {
        // pop.element is read at click time, so the popup may be assigned after this listener is
        // made. Chosen style is full alpha at 16sp; the other is 0.6 alpha at 14sp.
        pop.element.contentView.findViewById<View>(R.id.tv_select_ok).alpha = 1f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_ok).textSize = 16f
        pop.element.contentView.findViewById<View>(R.id.tv_select_or).alpha = .6f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_or).textSize = 14f
        // The caller reads this shared ref after the popup closes, so the choice is written here
        // rather than returned.
        payType.element = 1
    }
}
