package com.lanviren.driver.bean;

import com.google.gson.annotations.SerializedName;

public class OrderResData {
    /**
     * The JSON key "state" is read into the field named time, so this class has no field holding a
     * time value.
     */
    @SerializedName("state")
    public int time;
    public int orderId;
    public int orderType;
}
