// Stand-in for AMap search: a place found by the POI search stand-in.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String adName;

    public PoiItem(LatLonPoint latLonPoint, String title, String adName) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The district name. */
    public String getAdName() {
        return adName;
    }
}
