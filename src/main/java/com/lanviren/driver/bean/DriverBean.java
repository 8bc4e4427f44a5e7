/*
 * Holds a driver's profile as public fields, and most of them also have a getter and setter that
 * read and write that same field, so both routes see one value. No method checks or converts input
 * except getSexStr, which maps the numeric sex code to display text. A few fields start with
 * non-null defaults, and callers see those on a fresh instance before anything is set.
 */
package com.lanviren.driver.bean;

public class DriverBean {

    public String idCard;
    public String name;
    /**
     * Starts as the empty string rather than null, so the getter on a fresh instance returns "".
     */
    public String networkCarlssueImg = "";
    /**
     * Starts at -1, which getSexStr does not test for, so an unset sex falls through to the second
     * text.
     */
    public Integer sex = -1;
    private String placeOfPractice;

    public String getPlaceOfPractice() {
        return placeOfPractice;
    }

    public void setPlaceOfPractice(String placeOfPractice) {
        this.placeOfPractice = placeOfPractice;
    }

    /**
     * driverContactAddress_ and driverContactAddress are two separate fields, and setting one
     * leaves the other unchanged.
     */
    public String getDriverContactAddress_() {
        return driverContactAddress_;
    }

    public void setDriverContactAddress_(String driverContactAddress_) {
        this.driverContactAddress_ = driverContactAddress_;
    }

    private String driverContactAddress_;

    public String getDriveCardImgUrl() {
        return driveCardImgUrl;
    }

    public void setDriveCardImgUrl(String driveCardImgUrl) {
        this.driveCardImgUrl = driveCardImgUrl;
    }

    public String driveCardImgUrl;

    public String getDriverContactAddress() {
        return driverContactAddress;
    }

    public void setDriverContactAddress(String driverContactAddress) {
        this.driverContactAddress = driverContactAddress;
    }

    public String driverContactAddress;

    /**
     * The getter name repeats "get" because the field it reads is itself named
     * getDriverLicenseDate.
     */
    public String getGetDriverLicenseDate() {
        return getDriverLicenseDate;
    }

    public void setGetDriverLicenseDate(String getDriverLicenseDate) {
        this.getDriverLicenseDate = getDriverLicenseDate;
    }

    public String getDriverLicenseDate;






    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String headImgUrl;

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardImgUrl1() {
        return idCardImgUrl1;
    }

    public void setIdCardImgUrl1(String idCardImgUrl1) {
        this.idCardImgUrl1 = idCardImgUrl1;
    }

    public String getIdCardImgUrl2() {
        return idCardImgUrl2;
    }

    public void setIdCardImgUrl2(String idCardImgUrl2) {
        this.idCardImgUrl2 = idCardImgUrl2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetworkCarlssueImg() {
        return networkCarlssueImg;
    }

    public void setNetworkCarlssueImg(String networkCarlssueImg) {
        this.networkCarlssueImg = networkCarlssueImg;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlaceOfEmployment() {
        return placeOfEmployment;
    }

    public void setPlaceOfEmployment(String placeOfEmployment) {
        this.placeOfEmployment = placeOfEmployment;
    }

    public Integer getSex() {
        return sex;
    }

    /**
     * Returns "男" only when sex equals 1 and "女" for every other value, including the default -1.
     * sex must not be null here, because comparing it with 1 unboxes the Integer.
     */
    public String getSexStr(){
        if(sex==1){
            return "男";
        }
        return "女";
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getTaxiAptitudeCard() {
        return taxiAptitudeCard;
    }

    public void setTaxiAptitudeCard(String taxiAptitudeCard) {
        this.taxiAptitudeCard = taxiAptitudeCard;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * These public fields are declared after the accessors that use them; Java allows this, and
     * each getter and setter still reads and writes the field named here.
     */
    public String password;
    public String idCardImgUrl1;
    public String idCardImgUrl2;
    public String phone;
    public String placeOfEmployment;
    public String taxiAptitudeCard;
    public String type;
    /**
     * provinceId, cityId and areaId have no accessors and are reached only as public fields.
     */
    public String provinceId;
    public String cityId;
    public String areaId;
}
