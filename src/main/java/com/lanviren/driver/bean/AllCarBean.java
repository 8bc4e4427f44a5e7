/*
 * Server reply listing cars, each an id and a name.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class AllCarBean {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String name;
    }
}
