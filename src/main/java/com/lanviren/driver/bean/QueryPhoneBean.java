/*
 * Server reply holding one phone number in data.phone.
 */
package com.lanviren.driver.bean;

public class QueryPhoneBean {
    public DataBean data;

    public static class DataBean {
        public String phone;
    }
}
