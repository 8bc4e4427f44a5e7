package com.lanviren.driver.bean;

/** Reply of the ID-card reader: the result travels in msg. */
public class FaceBean {
    /**
     * msg is an object here, unlike the text msg in LoginBean.
     */
    public MsgBean msg;

    public static class MsgBean {
        public String id;
        public String name;
        public String sex;
    }
}
