package com.lanviren.driver.bean;

public class PhoneCheckBean {
    public DataBean data;

    /**
     * scheduling is null when the reply lacks the field.
     */
    public static class DataBean {
        /** phone number of the dispatcher */
        public String scheduling;
    }
}
