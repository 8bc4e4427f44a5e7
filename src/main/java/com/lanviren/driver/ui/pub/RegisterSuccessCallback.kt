/*
 * Runs after a successful submission. It shows a success toast, hides the first two form sections,
 * shows the third, loads its hint text, marks the third step as selected and changes the screen
 * title.
 */
package com.lanviren.driver.ui.pub

import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.lanviren.driver.R

class RegisterSuccessCallback(private val activity: BecomeDriverActivity): (String) -> Unit{
    override fun invoke(s: String) {
        Toast.makeText(activity,"注册成功",Toast.LENGTH_SHORT).show()
        activity.findViewById<LinearLayout>(R.id.ll_driver_one).gone()
        activity.findViewById<LinearLayout>(R.id.ll_driver_two).gone()
        activity.findViewById<LinearLayout>(R.id.ll_driver_three).visible()
        activity.callHtml(RegisterHintCallback(activity))
        activity.findViewById<TextView>(R.id.tv_three).isSelected=true
        activity.setTitleText("提交成功")
        // Hides the right-hand title bar view on the finished step.
        activity.tv_Right.gone()
           }
}
