package com.lanviren.driver.bean;

/** The driver's profile; cached as JSON by CacheKey. */
public class UserInfoBean {
    public int id;
    /** false only for the blank user CacheKey makes when nothing is cached */
    public boolean register = true;
    public String phone;
    public String avatar;
    public String name;
    public String licensePlate;
    public String brand;
    public String orderNum;
    /**
     * balance and laveBusinessMoney are the two withdrawable balances ApplyMoneyActivity shows for
     * types "1" and "2".
     */
    public double score;
    public double balance;
    public double laveBusinessMoney;
    public double businessMoney;
    // registration data, prefilled into BecomeDriverActivity
    public String driveCardImgUrl;
    public String driverContactAddress_;
    public String getDriverLicenseDate;
    public String idCard;
    public String idCardImgUrl1;
    public String idCardImgUrl2;
    public String networkCarlssueImg;
    public String placeOfEmployment;
    public String placeOfPractice;
    public String taxiAptitudeCard;
    public String type;
    /**
     * Boxed, so an absent sex stays null rather than reading as 0.
     */
    public Integer sex;
}
