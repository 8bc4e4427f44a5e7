/*
 * Declares a class whose only member is an empty nested DataBean.
 */
package com.lanviren.driver.bean;

public class BaseBean {

    public static class DataBean {

    }
}
