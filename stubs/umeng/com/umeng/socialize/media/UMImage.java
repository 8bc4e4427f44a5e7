// Stand-in for Umeng share: a thumbnail from a resource; no platform client is installed here, so it is never sent.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
