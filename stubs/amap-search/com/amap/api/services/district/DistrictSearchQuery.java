// Stand-in for AMap district search: the query (a district or city name).
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords;
    boolean showBoundary;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setShowBoundary(boolean showBoundary) {
        this.showBoundary = showBoundary;
    }
}
