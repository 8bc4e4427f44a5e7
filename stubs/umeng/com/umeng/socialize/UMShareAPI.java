// Stand-in for Umeng share: no platform client is installed here, so a user-info request reports "未安装<平台>客户端" to the listener's onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(platform, 0, new Throwable("未安装" + platform.app + "客户端")));
    }

    /** No platform client ever returns a result here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
