/*
 * Home screen reply: day and month counts, score, activity, the car's plate and brand, and duty
 * state.
 */
package com.lanviren.driver.bean;

public class HomeDataBean {
    public DataBean data;

    public static class DataBean {
        public int dayNum;
        public int mouthNum;
        public double score;
        public int activity;
        public String licensePlate;
        public String brand;
        /** 1 = on duty */
        public int work;
    }
}
