/*
 * Server reply listing income amounts, each with its day and name.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class InComeDetailBean {
    public List<DataBean> data;

    public static class DataBean {
        public double amount;
        public String day;
        public String name;
    }
}
