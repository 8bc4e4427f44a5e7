/*
 * Closes the popup held in the shared reference, which is read at click time so it can be set
 * later.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.view.View
import com.lanviren.driver.utils.EasePopup.EasyPopup
import kotlin.jvm.internal.Ref

class DismissPopClickListener(private val pop: Ref.ObjectRef<EasyPopup>) : View.OnClickListener{
    override fun onClick(view: View?) {
        pop.element.dismiss()
    }
}
