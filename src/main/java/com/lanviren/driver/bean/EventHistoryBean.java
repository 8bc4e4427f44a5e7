/*
 * Server reply listing past events with their time. getCarryOutStr labels any carryOut other than
 * 1 as not done.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class EventHistoryBean {
    public List<DataBean> data;

    public static class DataBean {
        public String time;
        /** 1 = done */
        public int carryOut;

        public String getCarryOutStr() {
            return carryOut == 1 ? "已完成" : "未完成";
        }
    }
}
