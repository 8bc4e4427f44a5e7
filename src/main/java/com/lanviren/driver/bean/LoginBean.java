/*
 * Login reply: a message plus the driver's id, appid, token, serverId and terminalId.
 */
package com.lanviren.driver.bean;

public class LoginBean {
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int id;
        public String appid;
        public String token;
        public long serverId;
        public long terminalId;
    }
}
