package com.lanviren.driver.bean;

import java.util.List;

public class DistrictQueryBean {
    public List<DataBean> data;

    /**
     * Example of a circle: "lon,lat;500" holds a single point followed by a radius.
     */
    public static class DataBean {
        /** 1 = an administrative district (province/city/district), else a fence in coordinate */
        public int type;
        /** "lon,lat;lon,lat;..." (polygon) or "lon,lat;radius" (circle) */
        public String coordinate;
        public String province;
        public String city;
        public String district;
    }
}
