/*
 * Server reply listing records, each an insert time and money.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class CloseRecordBean {
    public List<DataBean> data;

    public static class DataBean {
        public String insertTime;
        public double money;
    }
}
