/*
 * Dismisses the popup stored in the shared reference when its cancel button is tapped; the popup
 * is read at click time.
 */
package com.lanviren.driver.ui.main

import android.view.View
import com.lanviren.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

//中副选择弹窗取消按钮
class CancelPayClickListener(private val pop: Ref.ObjectRef<EasyPopup>) : View.OnClickListener {
    override fun onClick(view: View?) {
        pop.element.dismiss()
    }
}
