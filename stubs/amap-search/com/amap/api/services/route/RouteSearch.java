// Stand-in for AMap route search: a driving route as straight segments from the start through the waypoints to the end, with great-circle lengths and a time at 30 km/h, answered on the main thread.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeoData;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /**
     * 30 km/h is about 8.33 m/s, so a 1000 m route gets a duration of 120 s, where AMap takes
     * duration from road data.
     */
    private static final double METRES_PER_SECOND = 30 / 3.6;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        if (query.passedBy != null) points.addAll(query.passedBy);
        points.add(query.fromAndTo.to);
        List<DriveStep> steps = new ArrayList<>();
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1), b = points.get(i);
            double d = GeoData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            // One straight step per leg, with only its two end points as polyline, where AMap
            // gives steps along roads.
            steps.add(new DriveStep((float) d, Arrays.asList(a, b)));
            metres += d;
        }
        DriveRouteResult result = new DriveRouteResult(Collections.singletonList(
                new DrivePath(steps, Math.round(metres / METRES_PER_SECOND))));
        GeoData.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** mode, avoided areas and roads are not used: the route is straight. */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedByPoints;
        }
    }
}
