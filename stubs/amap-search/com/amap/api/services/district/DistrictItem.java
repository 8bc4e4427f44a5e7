// Stand-in for AMap district search: one district (or city), with its boundary polygons as "lng,lat;lng,lat;…" strings.
package com.amap.api.services.district;

public class DistrictItem {
    private final String name;
    private final String[] boundary;

    DistrictItem(String name, String[] boundary) {
        this.name = name;
        this.boundary = boundary;
    }

    public String getName() {
        return name;
    }

    public String[] districtBoundary() {
        return boundary;
    }
}
