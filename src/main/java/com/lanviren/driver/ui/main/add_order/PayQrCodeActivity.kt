/*
 * Shows a scan-to-pay screen. The launching intent supplies a "url", which is drawn as a 220dp
 * square QR bitmap, and a "money" amount, which is shown after a yuan sign. setOnclick hides the
 * right title button that initView labels.
 */
package com.lanviren.driver.ui.main.add_order

import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import com.lanviren.driver.R
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.utils.QRCodeUtil
import com.scwang.smartrefresh.layout.util.SmartUtil

class PayQrCodeActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_qr_code_pay)
    }

    val url by lazy { intent.getStringExtra("url") }
    override fun initView() {
        setTitleText("扫码支付")
        tv_Right.text = "分享二维码"
        // A missing money extra defaults to 0.0, and the amount is shown with two decimals, so
        // 12.5 appears as "¥12.50".
        findViewById<TextView>(R.id.tv_money).text =
            "¥" + String.format("%.2f", intent.getDoubleExtra("money", 0.0))
        //生成二维码
        var bitmap = QRCodeUtil.createQRCodeBitmap(
            url,
            SmartUtil.dp2px(220f),
            SmartUtil.dp2px(220f)
        )
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)


    }

    override fun setOnclick() {
        tv_Right.gone()
    }
}
