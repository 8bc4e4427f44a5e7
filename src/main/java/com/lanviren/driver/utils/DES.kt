package com.lanviren.driver.utils

import java.security.MessageDigest

object DES {
    /** Signature of a request: its fields except `sign`, sorted by key, as k=v&k=v, MD5 in hex. */
    fun getSign(map: Map<String, *>): String {
        // e.g. {b=2, a=1, sign=x} signs the text "a=1&b=2"; a null value prints as "null".
        val text = map.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
