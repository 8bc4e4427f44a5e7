/*
 * Server reply listing shifts. Each shift gives its start time, the driver and car, rating, price,
 * ids and seat counts.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class SelectClassBean {
    public List<DataBean> data;

    /** A driver's shift; also sent as JSON with event 10027. */
    public static class DataBean {
        public String startTime;
        /** local: "yyyy-MM-dd " + startTime of the chosen day */
        private String allTime;
        public String name;
        public String headImgUrl;
        public String carLicensePlate;
        public String brand;
        public String carColor;
        public double evaluate;
        public int number;
        public double price;
        public int lineShiftDriverId;
        public int carId;
        public int driverId;
        public int serverCarModelId;
        public String laveSeatNumber;
        /**
         * totalSeat and laveSeat are boxed Integers and stay null when the reply omits them,
         * unlike the int fields, which default to 0.
         */
        public Integer totalSeat;
        public Integer laveSeat;

        public String getAllTime() {
            return allTime;
        }

        public void setAllTime(String allTime) {
            this.allTime = allTime;
        }
    }
}
