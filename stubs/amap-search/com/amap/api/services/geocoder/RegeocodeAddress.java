// Stand-in for AMap geocoding: the district code and city of a reverse-geocoded point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String adCode;
    private final String city;

    RegeocodeAddress(String adCode, String city) {
        this.adCode = adCode;
        this.city = city;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCity() {
        return city;
    }
}
