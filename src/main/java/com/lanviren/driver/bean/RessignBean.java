package com.lanviren.driver.bean;

public class RessignBean {
    public DataBean data;

    /**
     * amount is text rather than a number, so parse it before doing any arithmetic.
     */
    public static class DataBean {
        /** reassign fee; empty = free */
        public String amount;
    }
}
