package com.lanviren.driver.base;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Registered as "HTMLOUT" on the app's web views; a page may hand its HTML back through it.
 */
public class InnerJsInterface {
    /**
     * The annotation is what lets page scripts call this method; without it the page cannot reach
     * it.
     */
    @JavascriptInterface
    public void processHTML(String html) {
        Log.d("HTMLOUT", html);
    }
}
