/*
 * Fare breakdown of an order. Wait, mileage, duration and long distance each come as an amount and
 * its money. The start fee, road toll, parking and order total come as single values.
 */
package com.lanviren.driver.bean;

public class MajorMoneyBean {
    public DataBean data;

    public static class DataBean {
        public double startMoney;
        public double wait;
        public double waitMoney;
        public double mileage;
        public double mileageMoney;
        public double duration;
        public double durationMoney;
        public double longDistance;
        public double longDistanceMoney;
        public double roadTollMoney;
        public double parkMoney;
        public double orderMoney;
    }
}
