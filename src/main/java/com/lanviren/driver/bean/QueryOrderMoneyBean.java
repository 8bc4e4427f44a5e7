/*
 * Order money reply; total and arrivalAmount are boxed and stay null when absent.
 */
package com.lanviren.driver.bean;

public class QueryOrderMoneyBean {
    public DataBean data;

    public static class DataBean {
        public Double total;
        public String couponMoney;
        public Double arrivalAmount;
        public double distance;
    }
}
