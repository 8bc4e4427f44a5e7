/*
 * Server reply listing a line's time slots, each with id, time and booking state.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class LineClassBean {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String time;
        /** 1 unavailable, 2 booked, 3 bookable */
        public int state;
    }
}
