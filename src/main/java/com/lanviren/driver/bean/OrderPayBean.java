package com.lanviren.driver.bean;

import com.google.gson.annotations.SerializedName;

/** Payment parameters: orderString for Alipay, code_url for QR pay, the rest for WeChat Pay. */
public class OrderPayBean {
    public String orderString;
    public String code_url;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    /**
     * "package" is a Java keyword, so this JSON key is mapped onto packageValue.
     */
    @SerializedName("package")
    public String packageValue;
    public String sign;
}
