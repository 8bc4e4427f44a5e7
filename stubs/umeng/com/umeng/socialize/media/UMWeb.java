// Stand-in for Umeng share: a web card; no platform client is installed here, so its content is never sent.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url, String title, String description, UMImage thumb) {
    }
}
