/*
 * Launch screen, shown without header or title, that requests every permission in
 * Const.PERMISSIONS_LIST as soon as it is created. When the answer for request code 101 arrives,
 * callLast opens LoginActivity if no token is stored and MainActivity otherwise.
 */
package com.lanviren.driver.ui.pub

import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.lanviren.driver.R
import com.lanviren.driver.base.Const
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.netUtls.getToken
import com.lanviren.driver.ui.main.MainActivity
import org.jetbrains.anko.startActivity

class StartActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_start)
    }

    override fun initView() {
        showHeader(false)
        showTitle(false)
    }

    override fun setOnclick() {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRxpermiss()


    }

    private fun callLast() {
        // A null token and an empty token both count as logged out.
        if (getToken().isNullOrEmpty()) {
            startActivity<LoginActivity>()
        } else {
            startActivity<MainActivity>()
        }
    }


    /**
     * 权限申请
     * */
    private fun setRxpermiss() {

        // Request code 101 must match the check in onRequestPermissionsResult, or no screen is
        // ever opened.
        ActivityCompat.requestPermissions(this, Const.PERMISSIONS_LIST, 101)

    }

    /**
     * 权限申请结束后，按登录状态跳转
     * */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only code 101 leads on, and callLast runs in both branches whatever was granted.
        if (requestCode == 101) {
            if (grantResults.size == Const.PERMISSIONS_LIST.size) {

                callLast()

            } else {
                callLast()
            }
        }
    }

}
