/*
 * Parsed reply holding a list of modes, each with an id, name, type and state flag.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class SelectServerModeBean {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String name;
        public int type;
        /** 1 = off (grey), else on */
        public int state;
    }
}
