/*
 * Lets the user send free-text feedback. The right title-bar text acts as the submit button: it
 * rejects empty input, otherwise posts the text as "content" to Api.feedback through callNet, and
 * in that call's callback shows a toast and leaves the screen. A text-change listener updates a
 * remaining-characters hint.
 */
package com.lanviren.driver.ui.mine

import android.widget.Toast

import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.setTextChange

import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.activity_feedback_remark.*

class FeedbackRemarkActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_feedback_remark)
    }
    override fun initView() {
        setTitleText("意见反馈")
        tv_Right.text ="提交"
    }

    override fun setOnclick() {
        tv_Right.setOnClickListener {
            // Empty input shows a toast and returns before any request is built.
            if (et_content.getContent().isEmpty()){
                Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
           val map=getMapByAny()
            map["content"]=et_content.getContent()
            callNet(Api.feedback,map){
                Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show()
                onBackPressed()
            }
        }
        et_content.setTextChange {
          // The hint is 200 minus the current length, e.g. 185 typed characters shows 15.
          tv_hint.text="还可以输入"+(200-it.length)+"个字"
        }
    }
}
