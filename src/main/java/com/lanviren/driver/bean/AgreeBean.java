/*
 * Server reply whose data holds one content text.
 */
package com.lanviren.driver.bean;

public class AgreeBean {
    public DataBean data;

    public static class DataBean {
        public String content;
    }
}
