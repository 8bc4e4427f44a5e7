/*
 * Holds an order's state, id, time and type; Gson fills status from the JSON key "state".
 */
package com.lanviren.driver.bean;

import com.google.gson.annotations.SerializedName;

public class OrderSimpleData {
    @SerializedName("state")
    public int status;
    public int orderId;
    public int time;
    public int orderType;
}
