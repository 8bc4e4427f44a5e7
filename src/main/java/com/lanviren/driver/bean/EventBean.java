/*
 * Server reply listing events, each a content text and carryOut.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class EventBean {
    public List<DataBean> data;

    public static class DataBean {
        public String content;
        public String carryOut;
    }
}
