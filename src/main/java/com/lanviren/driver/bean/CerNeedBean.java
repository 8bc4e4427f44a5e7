package com.lanviren.driver.bean;

/**
 * A missing data field reads as 0, which counts as not required.
 */
public class CerNeedBean {
    /** 1 = the certificate is required */
    public int data;
}
