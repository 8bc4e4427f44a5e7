/*
 * Dismisses the dialog held in a shared reference on click; throws if the reference is still null.
 */
package com.lanviren.driver.ui.main.small_cargo

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

class DismissDialogListener(val dialog: Ref.ObjectRef<Dialog?>) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.element!!.dismiss()
    }

}
