/*
 * Wraps the private SharedPreferences file named "cache" with string reads, writes and a full
 * wipe.
 */
package com.lanviren.driver.utils.Cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanviren.driver.base.MyApplication;

/**
 * The app's persistent key-value cache (login, user info, settings, search history).
 */
public class CacheUtil {
    private final SharedPreferences sp;

    private CacheUtil(Context context) {
        sp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but the platform hands back the same preferences object per
     * file name, so all wrappers share one store.
     */
    public static CacheUtil get() {
        return new CacheUtil(MyApplication.getInstance());
    }

    public String getAsString(String key) {
        return sp.getString(key, null);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
