/*
 * Reports and clears Glide's caches through one eagerly created shared instance.
 */
package com.lanviren.driver.utils.glide

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File
import java.text.DecimalFormat

class GlideCacheUtil private constructor() {
    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    /** Size of Glide's disk cache, e.g. "1.2MB". */
    fun getCacheSize(ctx: Context): String {
        val dir = File(ctx.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)
        // Sums every file under the cache folder; a missing folder gives 0, shown as "0KB".
        val size = dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() }.toDouble()
        val format = DecimalFormat("0.#")
        return when {
            // At most one decimal: 1,572,864 bytes gives "1.5MB" and 512 bytes gives "0.5KB".
            size < 1024 * 1024 -> format.format(size / 1024) + "KB"
            size < 1024 * 1024 * 1024 -> format.format(size / 1024 / 1024) + "MB"
            else -> format.format(size / 1024 / 1024 / 1024) + "GB"
        }
    }

    /** Clears the disk cache on a background thread and, on the main thread, the memory cache. */
    fun clearImageAllCache(ctx: Context) {
        val glide = Glide.get(ctx)
        // Glide requires clearDiskCache off the main thread and clearMemory on it; when called
        // from another thread, the memory cache is left as it is.
        Thread { glide.clearDiskCache() }.start()
        if (Looper.myLooper() == Looper.getMainLooper()) glide.clearMemory()
    }
}
