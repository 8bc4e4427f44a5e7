/*
 * Reply envelope whose data field carries a single UserInfoBean.
 */
package com.lanviren.driver.bean;

public class UserBean {
    public UserInfoBean data;
}
