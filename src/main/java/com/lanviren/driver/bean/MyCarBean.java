/*
 * Server reply with the driver's car text and a list of id and name pairs.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class MyCarBean {
    public DataBean data;

    public static class DataBean {
        public String car;
        public List<ListBean> list;
    }

    public static class ListBean {
        public int id;
        public String name;
    }
}
