/*
 * Tests the request layer the screens share. callNet adds appid and a DES sign to the map for API
 * paths. HttpManager.post hands the reply to MyObserver's success or onError. A reply code of 600
 * clears the token and starts the login screen. The post helper waits for whichever callback fires
 * first.
 */
package com.lanviren.driver.net

import com.lanviren.driver.AppTest
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.HttpManager
import com.lanviren.driver.netUtls.MyObserver
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.getMapByAny
import com.lanviren.driver.ui.pub.LoginActivity
import com.lanviren.driver.utils.Cache.CacheKey
import com.lanviren.driver.utils.DES
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The request path every screen goes through: signing, the reply envelope, a lost login. */
class NetTest : AppTest() {
    @Test
    fun apiPathsAreSignedWithTheAppId() {
        CacheKey.putKeyStr("appid", "app-7")
        val map = getMapByAny().apply { put("type", 1) }
        callNet(app, Api.queryByType, map) {}
        assertEquals("app-7", map["appid"])
        // callNet writes appid and sign into the caller's own map; the sign is computed over the
        // fields plus appid, without the sign key.
        assertEquals(DES.getSign(hashMapOf<String, Any>("type" to 1, "appid" to "app-7")), map["sign"])

        val other = getMapByAny().apply { put("src", "x") }
        callNet(app, "face/sfzread", other) {}
        // A call to face/sfzread gets no sign.
        assertFalse(other.containsKey("sign"))
    }

    /**
     * Posts through HttpManager and blocks until a callback sets body or code. It returns the body
     * and null, or null and the code.
     */
    private fun post(api: String, vararg fields: Pair<String, Any>): Pair<String?, Int?> {
        var body: String? = null
        var code: Int? = null
        HttpManager.instance.post(api, hashMapOf(*fields), object : MyObserver(app) {
            override fun success(responseString: String) {
                body = responseString
            }

            override fun onError(code0: Int, msg: String, responseString: String) {
                // super.onError still runs, so the base observer's handling, such as the toast
                // checked below, takes place.
                super.onError(code0, msg, responseString)
                code = code0
            }
        })
        waitUntil { body != null || code != null }
        return body to code
    }

    @Test
    fun replyEnvelopeGoesToSuccessOrToErrorWithTheServersMessage() {
        val (ok, _) = post(Api.loginPhone, "phone" to "13800000000", "password" to "Abc12345!")
        assertTrue(ok!!.contains("\"token\""))

        val (_, code) = post(Api.loginPhone, "phone" to "13800000000", "password" to "wrong-pass")
        // A wrong password gives a code other than 200 and toasts the server's message.
        assertTrue(code != 200)
        assertEquals("账号或密码错误", lastToast())
    }

    @Test
    fun lostLoginClearsTheTokenAndReturnsToLogin() {
        CacheKey.putKeyStr("token", "expired")
        val (_, code) = post(Api.queryHomeData)
        assertEquals(600, code)
        // Code 600 leaves the stored token empty and starts LoginActivity.
        assertEquals("", CacheKey.getToken())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
