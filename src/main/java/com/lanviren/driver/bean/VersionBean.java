/*
 * Parsed reply holding one version string, its mandatory flag and a url.
 */
package com.lanviren.driver.bean;

public class VersionBean {
    public DataBean data;

    public static class DataBean {
        public String version;
        /** 1 forced, 2 optional */
        public int mandatory;
        public String url;
    }
}
