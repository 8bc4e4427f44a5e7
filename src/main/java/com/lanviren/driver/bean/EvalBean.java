/*
 * Server reply holding a list of evaluations, each with its insert time, content and fraction
 * score.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class EvalBean {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;
    }

    public static class ListBean {
        public String insertTime;
        public String content;
        public double fraction;
    }
}
