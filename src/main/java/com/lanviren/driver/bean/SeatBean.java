/*
 * Server reply with selected and total seat counts and the taken seats.
 */
package com.lanviren.driver.bean;

public class SeatBean {
    public DataBeanX data;

    public static class DataBeanX {
        public int selectedSeat;
        public int totalSeat;
        /** taken seats, comma-separated */
        public String content;
    }
}
