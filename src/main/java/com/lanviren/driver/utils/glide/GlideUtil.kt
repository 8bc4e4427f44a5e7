/*
 * Loads a URL into an ImageView with Glide in one of three forms: unchanged, centre-cropped with 8
 * dp rounded corners, or cropped to a circle.
 */
package com.lanviren.driver.utils.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtil {
    /** [type] 0: as it is; 1: centre-cropped with rounded corners. [placeholder] 0 = none. */
    fun load(ctx: Context?, url: String?, iv: ImageView, type: Int, placeholder: Int = 0) {
        // A null ctx falls back to the view's own context.
        var request = Glide.with(ctx ?: iv.context).load(url)
        if (type == 1) {
            // This is 8 dp in pixels, e.g. 24 at density 3. CenterCrop runs first, so the corners
            // are cut from the cropped image.
            val radius = (8 * iv.resources.displayMetrics.density).toInt()
            request = request.transform(CenterCrop(), RoundedCorners(radius))
        }
        if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder)
        request.into(iv)
    }

    /** Round image (avatars). */
    fun loady(ctx: Context?, url: String?, iv: ImageView) {
        Glide.with(ctx ?: iv.context).load(url).transform(CircleCrop()).into(iv)
    }
}
