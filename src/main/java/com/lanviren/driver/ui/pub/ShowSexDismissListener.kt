/*
 * Dismisses the popup returned by the given function, which is called again on each click.
 */
package com.lanviren.driver.ui.pub

import android.view.View
import com.lanviren.driver.utils.EasePopup.EasyPopup

class ShowSexDismissListener(val pop: () -> EasyPopup) : View.OnClickListener {
    override fun onClick(v: View?) {

        pop().dismiss()
     }
}
