/*
 * Sends a WeChat Pay request built from an OrderPayBean and receives the result in an activity
 * that WeChat starts. to() stores the app id in the companion so that the activity, created later
 * as a new instance, builds its IWXAPI with the same id. The activity sets no layout, hands every
 * intent it gets to the API and finishes after any response.
 */
package com.lanviren.driver.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.bean.OrderPayBean
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat Pay: to() sends the order's pay request to WeChat; WeChat answers this activity, and a
 * successful payment posts event 11000.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        private var appId: String? = null

        fun to(context: Context, type: Int, data: OrderPayBean) {
            appId = data.appid
            val api = WXAPIFactory.createWXAPI(context, data.appid)
            // Without WeChat installed, a toast is shown and no request is sent.
            if (!api.isWXAppInstalled) {
                Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show()
                return
            }
            api.registerApp(data.appid)
            api.sendReq(PayReq().apply {
                // Inside apply this is the request's own appId field, not the companion's.
                appId = data.appid
                partnerId = data.partnerid
                prepayId = data.prepayid
                nonceStr = data.noncestr
                timeStamp = data.timestamp
                packageValue = data.packageValue
                sign = data.sign
            })
        }
    }

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, appId)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent on the newest intent when the running instance is reused.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Only pay responses are handled; any other type, or a null response, only closes the
        // activity.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success posts the event; a user cancel and every other error code get different
            // toasts.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) EventBus.getDefault().post(BaseEvent(11000))
            else Toast.makeText(this, if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) "支付取消" else "支付失败", Toast.LENGTH_SHORT).show()
        }
        finish()
    }
}
