// Stand-in for AMap geofences: a fence as its outline polygons.
package com.amap.api.fence;

import com.amap.api.location.DPoint;

import java.util.List;

public class GeoFence {
    private final List<List<DPoint>> pointList;

    GeoFence(List<List<DPoint>> pointList) {
        this.pointList = pointList;
    }

    public List<List<DPoint>> getPointList() {
        return pointList;
    }
}
