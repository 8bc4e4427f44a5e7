/*
 * Feeds each reply string through readEnvelope, so code 200 reaches success and other codes reach
 * the coded onError, whose default only toasts a non-empty msg. A transport failure becomes code
 * -1 with NET_FAILED and an empty body.
 */
package com.lanviren.driver.netUtls

import android.content.Context
import android.widget.Toast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of the ID-card recognition service, whose replies carry the result in msg.
 */
abstract class FaceObserver(private val context: Context) : Observer<String> {
    abstract fun success(responseString: String)

    open fun onError(code: Int, msg: String?, resposeString: String) {
        if (!msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(t: String) = readEnvelope(t, ::success, ::onError)

    override fun onError(e: Throwable) = onError(-1, NET_FAILED, "")

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}
}
