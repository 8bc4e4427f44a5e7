/*
 * Server reply listing system messages, each with id, content, time, image and read flag.
 */
package com.lanviren.driver.bean;

import java.util.List;

public class MsgSysBean {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String content;
        public String time;
        public String img;
        /** 1 shows the red dot */
        public int read;
    }
}
