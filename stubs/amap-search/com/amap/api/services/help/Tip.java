// Stand-in for AMap input tips: one tip (name, point, address).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String name;
    private final LatLonPoint point;
    /**
     * Holds city and district name, not a street address.
     */
    private final String address;

    Tip(String name, LatLonPoint point, String address) {
        this.name = name;
        this.point = point;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public String getAddress() {
        return address;
    }
}
