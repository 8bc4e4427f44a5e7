/*
 * Lazily created single instance that posts form fields to a path appended to the face_url string
 * resource, handing the request to HttpManager with the caller's FaceObserver.
 */
package com.lanviren.driver.netUtls

import com.lanviren.driver.R
import com.lanviren.driver.base.MyApplication

/**
 * The ID-card recognition service at the face_url setting.
 */
class FaceHttpManager private constructor() {
    companion object {
        private val manager by lazy { FaceHttpManager() }

        @JvmStatic
        fun getInstance() = manager
    }

    fun post(path: String, map: HashMap<String, Any>, observer: FaceObserver) =
        HttpManager.instance.post(MyApplication.getInstance().getString(R.string.face_url) + path, map, observer)
}
