/*
 * Marks the first of two popup choices as selected: it brightens and enlarges tv_select_ok, dims
 * and shrinks tv_select_or, and stores 1 in the shared pay type holder.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.view.View
import android.widget.TextView
import com.lanviren.driver.R
import com.lanviren.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

/**
 * Both holders are shared by reference, so any code holding the same IntRef sees the choice
 * written here.
 */
internal class OkPayTypeClickListener constructor(
    private val pop: Ref.ObjectRef<EasyPopup>,
    private val payType: Ref.IntRef
) : View.OnClickListener {

    /**
     * 点击事件
     *
     * @param v 控件view
     */
    override fun onClick(v: View) {
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_ok).alpha =
            1f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_ok).textSize =
            16f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_or).alpha =
            0.6f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_or).textSize =
            14f

        // 1 means the tv_select_ok choice; OrPayTypeClickListener writes 2 for tv_select_or.
        payType.element = 1

    }
}
