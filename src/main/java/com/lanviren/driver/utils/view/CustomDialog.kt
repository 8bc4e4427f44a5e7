/*
 * A dialog built from a layout resource: getCustomView inflates it into a title-less content view
 * the size of the display, and showDown shows the dialog with a view sliding up from below.
 */
package com.lanviren.driver.utils.view

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout

class CustomDialog : Dialog {

    val layout: Int

    var headView: View? = null


    override fun show() {
        super.show()
    }

    constructor(context: Context, themeResId: Int, layout: Int) : super(context, themeResId) {
        this.layout = layout
    }

    /**
     * Each call inflates a new view and replaces headView, so call it once before showing.
     */
    fun getCustomView(): View {
        // Must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        headView = LayoutInflater.from(context).inflate(layout, null)
        val mParams: LinearLayout.LayoutParams
        window!!.windowManager.defaultDisplay.run {
            mParams = LinearLayout.LayoutParams(width, height)
        }
        setContentView(headView!!, mParams)

        return headView!!
    }


    fun showDown(view: View) {
        if (!isShowing) {
            view.visibility = View.INVISIBLE
            show()

            // Posting waits for layout so view.height is known; the view starts one height below
            // its resting spot, rises over 500 ms, and stays hidden until then to avoid a flash.
            view.post {
                val yNow = view.translationY
                val animator = ObjectAnimator.ofFloat(view, "translationY", yNow + view.height, yNow)
                animator.interpolator = AccelerateInterpolator()
                animator.duration = 500
                animator.start()
                view.visibility = View.VISIBLE
            }

        }
    }
}
