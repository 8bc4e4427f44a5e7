/*
 * Shows three support phone numbers fetched from the server and dials one when the user taps it.
 * initView starts the request through callNet. Its callback parses the reply with gson into
 * AllPhoneBean and writes the platform, branch and franchisee numbers into three text views. The
 * click handlers set up in setOnclick read those same text views. A tap before the reply arrives,
 * or on a number that is still blank, therefore shows a toast instead of dialing.
 */
package com.lanviren.driver.ui.mine

import android.widget.Toast
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.bean.AllPhoneBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.utils.MyUtils
import kotlinx.android.synthetic.main.activity_server_phone.*

/**
 * 客服电话
 */
class ServerPhoneActivity : MyBaseActivity() {
    override fun setContentView() {
       setContentView(R.layout.activity_server_phone)
    }

    override fun initView() {
        setTitleText("客服电话")
       callPhones()
    }

    private fun callPhones() {
        var url= Api.queryPhoneAll
        var params = getMapByAny()
        callNet(this,url,params){
            var infoBean=gson.fromJson(it,AllPhoneBean::class.java)
            // The views map as follows: tv_phone_three holds the platform number, tv_phone_two the
            // branch and tv_phone_one the franchisee. Each toast in setOnclick names the matching
            // source.
            tv_phone_three.setText(infoBean.data.platform)
            tv_phone_two.setText(infoBean.data.branch)
            tv_phone_one.setText(infoBean.data.franchisee)
        }
    }



    override fun setOnclick() {
        tv_phone_three.setOnClickListener {
            if (tv_phone_three.text.isEmpty()){
                Toast.makeText(this@ServerPhoneActivity, "平台暂无联系方式", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            MyUtils.getInstans().CallPhone(this,tv_phone_three.text.toString())
        }

        tv_phone_two.setOnClickListener {
            if (tv_phone_two.text.isEmpty()){
                Toast.makeText(this@ServerPhoneActivity, "分公司暂无联系方式", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            MyUtils.getInstans().CallPhone(this,tv_phone_two.text.toString())
       }

        tv_phone_one.setOnClickListener {
            if (tv_phone_one.text.isEmpty()){
                Toast.makeText(this@ServerPhoneActivity, "车队暂无联系方式", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            MyUtils.getInstans().CallPhone(this,tv_phone_one.text.toString())
        }
    }
}
