// Stand-in for AMap geofences: creates fence outlines (a district or city from the search stand-in's geodata, a polygon, or a circle as 36 points) and reports them on the main thread; fences are not monitored.
package com.amap.api.fence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.DPoint;
import com.amap.api.services.core.GeoData;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;

    private GeoFenceListener listener;

    public GeoFenceClient(Context context) {
    }

    /** Nothing triggers here: positions are not watched against fences. */
    public void setActivateAction(int action) {
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    /** A fence of the district (or all districts of the city) of that name. */
    public void addGeoFence(String keyword, String customId) {
        // Outlines come from local geodata, not from AMap's online district search; an unknown
        // name gives errorCode 1.
        List<List<DPoint>> outlines = new ArrayList<>();
        for (GeoData.District d : GeoData.get().districtsNamed(keyword)) {
            List<DPoint> outline = new ArrayList<>();
            for (LatLonPoint p : GeoData.points(d.boundary)) outline.add(new DPoint(p.getLatitude(), p.getLongitude()));
            outlines.add(outline);
        }
        report(outlines, customId);
    }

    public void addGeoFence(List<DPoint> points, String customId) {
        report(points != null && points.size() >= 3
                ? Collections.singletonList(new ArrayList<>(points)) : Collections.emptyList(), customId);
    }

    /** A circle of radius metres around the point. */
    public void addGeoFence(DPoint point, float radius, String customId) {
        List<DPoint> outline = new ArrayList<>();
        double dLat = Math.toDegrees(radius / 6371000.0);
        double dLon = dLat / Math.cos(Math.toRadians(point.getLatitude()));
        for (int i = 0; i < 36; i++) {
            double a = Math.toRadians(i * 10);
            outline.add(new DPoint(point.getLatitude() + dLat * Math.cos(a), point.getLongitude() + dLon * Math.sin(a)));
        }
        report(radius > 0 ? Collections.singletonList(outline) : Collections.emptyList(), customId);
    }

    /** errorCode 0 with the fence, or 1 (nothing to make a fence of) with no list. */
    private void report(List<List<DPoint>> outlines, String customId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (outlines.isEmpty()) listener.onGeoFenceCreateFinished(null, 1, customId);
            else listener.onGeoFenceCreateFinished(Collections.singletonList(new GeoFence(outlines)), 0, customId);
        });
    }
}
