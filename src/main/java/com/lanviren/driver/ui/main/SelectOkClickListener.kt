/*
 * Marks the first payment option as chosen. It brightens tv_select_ok and sets it to 16sp, and
 * dims tv_select_or and sets it to 14sp. It then stores 1 in the payType holder it shares with
 * PayOkClickListener, which makes the confirm button take its direct status path.
 */
package com.lanviren.driver.ui.main

import android.view.View
import android.widget.TextView
import com.lanviren.driver.R
import com.lanviren.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

class SelectOkClickListener(private val pop: Ref.ObjectRef<EasyPopup>,
    private val payType: Ref.IntRef): View.OnClickListener {
    override fun onClick(v: View?) {
        pop.element.getContentView().findViewById<TextView>(R.id.tv_select_ok).alpha = 1f
        pop.element.getContentView().findViewById<TextView>(R.id.tv_select_ok).textSize = 16f
        pop.element.getContentView().findViewById<TextView>(R.id.tv_select_or).alpha = 0.6f
        pop.element.getContentView().findViewById<TextView>(R.id.tv_select_or).textSize = 14f
        payType.element = 1
    }
}
