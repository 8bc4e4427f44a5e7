/*
 * Closes the popup held in a shared Ref on any tap, reading the element at tap time.
 */
package com.lanviren.driver.ui.to_city

import android.view.View
import com.lanviren.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

class PopDismissListener(private val pop: Ref.ObjectRef<EasyPopup>) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        pop.element.dismiss()

    }

}
