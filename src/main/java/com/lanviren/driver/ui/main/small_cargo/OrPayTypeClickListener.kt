/*
 * Mirrors OkPayTypeClickListener for the second choice: tv_select_or is brightened and enlarged,
 * tv_select_ok is dimmed and shrunk, and 2 is stored in the shared pay type holder.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.view.View
import android.widget.TextView
import com.lanviren.driver.R
import com.lanviren.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

internal class OrPayTypeClickListener constructor(
    private val pop: Ref.ObjectRef<EasyPopup>,
    private val payType: Ref.IntRef
) : View.OnClickListener {

    /**
     * 点击事件
     *
     * @param v 控件view
     */
    override fun onClick(v: View) {
        // The style swap matches the other listener, so only one option looks selected at a time.
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_ok).alpha =
            0.6f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_ok).textSize =
            14f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_or).alpha =
            1f
        pop.element.contentView.findViewById<TextView>(R.id.tv_select_or).textSize =
            16f
        // The same IntRef may also receive 1 from the other listener, so it keeps the last option
        // clicked.
        payType.element = 2
    }
}
