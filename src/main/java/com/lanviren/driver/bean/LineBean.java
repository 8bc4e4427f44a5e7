/*
 * Server reply listing lines, each an id and a name.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class LineBean {
    public List<DataBeanX> data;

    public static class DataBeanX {
        public int id;
        public String name;
    }
}
