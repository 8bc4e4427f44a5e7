package com.lanviren.driver.bean;

import com.google.gson.annotations.SerializedName;

public class OrderResData {
    /**
     * The JSON key "state" fills status.
     */
    @SerializedName("state")
    public int status;
    public int orderId;
    public int orderType;
}
