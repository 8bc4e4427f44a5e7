package com.lanviren.driver.bean;

/**
 * A missing data field reads as 0, not -1.
 */
public class QueryPositionBean {
    /** -1 = outside the service area */
    public int data;
}
