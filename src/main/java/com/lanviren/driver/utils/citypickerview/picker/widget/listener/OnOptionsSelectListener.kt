package com.lanviren.driver.utils.citypickerview.picker.widget.listener

import android.view.View

/** Called by the options picker's confirm button with the chosen index of each column (0 if absent). */
fun interface OnOptionsSelectListener {
    /**
     * options3 is always 0 here; the options picker has at most two columns.
     */
    fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean
}
