/*
 * Server reply for an intercity trip. It gives the trip's line, people count, service money and
 * emergency call. It also lists the passenger orders, each with its contact, seat, times,
 * addresses and coordinates.
 */
package com.lanviren.driver.bean;

import java.util.List;

/** An intercity trip: the line and its passenger orders. */
public class OrderCityBean {
    /**
     * Gson sets fields directly, so private fields are still filled from the reply; code reads
     * them through the getters.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String line;
        private int peopleNumber;
        private double serverMoney;
        private String emergencyCall;
        private List<CityDataBean> orders;

        public String getLine() {
            return line;
        }

        public int getPeopleNumber() {
            return peopleNumber;
        }

        public double getServerMoney() {
            return serverMoney;
        }

        public String getEmergencyCall() {
            return emergencyCall;
        }

        public List<CityDataBean> getOrders() {
            return orders;
        }
    }

    public static class CityDataBean {
        public int orderId;
        /**
         * orderState is the only private field with a setter, so it alone can be changed in place
         * after parsing.
         */
        private int orderState;
        private double payMoney;
        private int reassign;
        public String nickName;
        public String phone;
        public String seatNumber;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String travelTime;
        public String travelTime_;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String waitTime;
        public String startAddress;
        public String endAddress;
        public int peopleNumber;
        /**
         * These boxed coordinates stay null when the reply has none, so check them before
         * unboxing.
         */
        public Double startLat;
        public Double startLon;
        public Double endLat;
        public Double endLon;
        /** Local only: ticked in SelectPeopleAdapter */
        public boolean isSelect;

        public int getOrderState() {
            return orderState;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public double getPayMoney() {
            return payMoney;
        }

        /** 1 = already reassigned */
        public int getReassign() {
            return reassign;
        }
    }
}
