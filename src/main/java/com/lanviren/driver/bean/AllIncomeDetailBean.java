/*
 * Server reply listing income entries by day. Each entry's nested data splits the money into
 * parking, travel, rake, tip and road toll parts.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class AllIncomeDetailBean {
    public List<DataBean> data;

    public static class DataBean {
        public double amount;
        public String day;
        public String name;
        public MoneyBean data;
    }

    public static class MoneyBean {
        public double parkMoney;
        public double travelMoney;
        public double rakeMoney;
        public double tipMoney;
        public double roadTollMoney;
    }
}
