// Stand-in for Umeng share: the platforms the app offers, with the names the share stand-in shows.
package com.umeng.socialize.bean;

/**
 * Umeng lists many more platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信好友", "微信"),
    WEIXIN_CIRCLE("微信朋友圈", "微信"),
    SINA("新浪微博", "新浪微博"),
    QQ("QQ", "QQ"),
    QZONE("QQ空间", "QQ");

    /** Shown in the share list. */
    public final String label;
    /** The client app the platform needs. */
    public final String app;

    SHARE_MEDIA(String label, String app) {
        this.label = label;
        this.app = app;
    }
}
