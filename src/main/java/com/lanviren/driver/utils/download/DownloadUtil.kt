/*
 * Queues an APK download with Android's DownloadManager into the app's external Downloads folder
 * as the title plus .apk. A notification shows while the download runs and after it completes.
 */
package com.lanviren.driver.utils.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

class DownloadUtil(private val ctx: Context) {
    /** Hands the APK at [url] to the system DownloadManager; [title] shows in the notification. */
    fun downloadAPK(url: String?, title: String) {
        // A null or empty URL is ignored without any message.
        if (url.isNullOrEmpty()) return
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title)
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(ctx, Environment.DIRECTORY_DOWNLOADS, "$title.apk")
        (ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
