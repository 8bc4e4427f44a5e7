/*
 * Reply to adding an order: the new order's id and amount.
 */
package com.lanviren.driver.bean;

public class AddOrderBean {
    public DataBean data;

    public static class DataBean {
        public double amount;
        public int id;
    }
}
