/*
 * Server reply with three phone entries: platform, branch and franchisee.
 */
package com.lanviren.driver.bean;

public class AllPhoneBean {
    public DataBean data;

    public static class DataBean {
        public String platform;
        public String branch;
        public String franchisee;
    }
}
