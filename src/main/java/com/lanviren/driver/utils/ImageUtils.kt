package com.lanviren.driver.utils

import android.util.Base64
import java.io.File

object ImageUtils {
    /** The file's bytes as one line of Base64. */
    fun imageToBase64(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
}
