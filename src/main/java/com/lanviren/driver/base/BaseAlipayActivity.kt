/*
 * Runs an Alipay app payment on a worker thread and hands the outcome back to the thread that
 * built the activity through a Handler. payV2 starts a thread that calls PayTask.payV2, wraps the
 * returned map in a Message tagged SDK_PAY_FLAG and sends it to mHandler. handleMessage parses
 * that map with PayResult and either calls the aliPaySuccess hook or shows a cancel toast.
 * Messages tagged SDK_AUTH_FLAG are parsed with AuthResult and shown in an alert dialog.
 */
package com.lanviren.driver.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.alipay.sdk.app.PayTask
import com.lanviren.driver.utils.payutil.AuthResult
import com.lanviren.driver.utils.payutil.PayResult
import com.lljjcoder.style.citylist.Toast.ToastUtils

abstract class BaseAlipayActivity : MyBaseActivity() {

    val APPID = ""
    val RSA2_PRIVATE = ""
    val RSA_PRIVATE = ""
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    val TARGET_ID = ""
    val PID = ""
    /**
     * 判断resultStatus 为9000则代表支付成功
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that constructs the activity, not on the payment thread.
     */
    object : Handler() {
        @SuppressWarnings("unused")
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == SDK_PAY_FLAG) {
                // The cast is unchecked; payV2 puts PayTask's result map into msg.obj.
                @SuppressWarnings("unchecked") val payResult = PayResult(msg.obj as Map<String?, String?>)
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                val resultInfo: String = payResult.result // 同步返回需要验证的信息
                val resultStatus: String = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    aliPaySuccess()
                } else {

                    // Every status other than the success one lands here and shows the same toast.
                    ToastUtils.showShortToast(mContext,"支付取消")
                }
            } else if (what == SDK_AUTH_FLAG) {
                @SuppressWarnings("unchecked") val authResult = AuthResult(msg.obj as Map<String?, String?>, true)
                val resultStatus: String = authResult.getResultStatus()

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    showAlert(mContext, "auth success " + "认证成功" + authResult)
                } else {
                    // 其他状态值则为授权失败
                    showAlert(mContext, "auth failed " + "认证失败" + authResult)
                }
            }
        }
    }

    /**
     * Empty hook for subclasses; it runs on the handler's thread and only for the success status.
     */
    open fun aliPaySuccess() {


    }


    /**
     * 点击支付宝，调用支付宝支付
     *
     * @param orderInfo
     */
    open fun payV2(orderInfo: String) {
        val payRunnable = Runnable {
            // PayTask needs an activity, so a ClassCastException is thrown if mContext is not a
            // MyBaseActivity.
            val alipay = PayTask(mContext as MyBaseActivity)
            // This call blocks until the payment flow ends, which is why it runs on its own
            // thread.
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Hands the result map to mHandler so the UI is touched only on the handler's thread.
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    open fun showAlert(ctx: Context, info: String) {
        showAlert(ctx, info, null)
    }

    /**
     * The button has no listener and only closes the dialog; a null onDismiss means nothing runs
     * on dismiss.
     */
    open fun showAlert(ctx: Context, info: String, onDismiss: DialogInterface.OnDismissListener?) {
        AlertDialog.Builder(ctx).setMessage(info)
            .setPositiveButton("确认", null).setOnDismissListener(onDismiss)
            .show()
    }

    open fun showToast(ctx: Context, msg: String) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
    }


    /**
     * Returns "null" for a null bundle, an empty string for an empty one, and otherwise one line
     * per key, for example "id=>5\n".
     */
    open fun bundleToString(bundle: Bundle?): String {
        if (bundle == null) {
            return "null"
        }
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            sb.append(key).append("=>").append(bundle[key]).append("\n")
        }
        return sb.toString()
    }


}
