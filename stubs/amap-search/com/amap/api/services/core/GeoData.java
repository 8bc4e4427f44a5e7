// Stand-in for AMap's search data: loads /amap-geodata.json (cities, districts with boundaries, places) and answers the lookups that the search, location and fence stand-ins share.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class GeoData {
    private static final class City {
        public String name, adcode, province;
    }

    /** center is "lng,lat" and boundary "lng,lat;lng,lat;…", as AMap writes them. */
    public static final class District {
        public String name, adcode, city, center, boundary;
    }

    public static final class Place {
        public String name, location;
        public transient LatLonPoint point;
        public transient District district;
    }

    private List<City> cities;
    private List<District> districts;
    private List<Place> places;

    private static GeoData data;

    public static synchronized GeoData get() {
        if (data == null) {
            try (Reader in = new InputStreamReader(GeoData.class.getResourceAsStream("/amap-geodata.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, GeoData.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (Place p : data.places) {
                p.point = point(p.location);
                p.district = data.districtAt(p.point.getLatitude(), p.point.getLongitude());
            }
        }
        return data;
    }

    /** The district whose boundary contains the point, else the one with the nearest centre. */
    public District districtAt(double lat, double lon) {
        District nearest = null;
        double best = Double.MAX_VALUE;
        for (District d : districts) {
            if (contains(points(d.boundary), lat, lon)) return d;
            LatLonPoint c = point(d.center);
            double m = distance(lat, lon, c.getLatitude(), c.getLongitude());
            if (m < best) {
                best = m;
                nearest = d;
            }
        }
        return nearest;
    }

    private City city(String name) {
        for (City c : cities) if (c.name.equals(name)) return c;
        return null;
    }

    /** E.g. "四川省成都市锦江区春熙路附近": the district, then the nearest place within 500 m if any. */
    public String formatAddress(District d, double lat, double lon) {
        City c = city(d.city);
        StringBuilder sb = new StringBuilder(c.province.equals(c.name) ? "" : c.province).append(c.name).append(d.name);
        Place near = null;
        double best = 500;
        for (Place p : places) {
            double m = distance(lat, lon, p.point.getLatitude(), p.point.getLongitude());
            if (m <= best) {
                best = m;
                near = p;
            }
        }
        if (near != null) sb.append(near.name).append("附近");
        return sb.toString();
    }

    /** The district of that name, else all districts of the city of that name. */
    public List<District> districtsNamed(String name) {
        List<District> list = new ArrayList<>();
        for (District d : districts) if (d.name.equals(name)) list.add(d);
        if (list.isEmpty()) for (District d : districts) if (d.city.equals(name)) list.add(d);
        return list;
    }

    /**
     * Places whose name contains the keyword (all for an empty one), in the city when given (a city
     * name with or without "市", or a district name), within radius metres of centre when centre is
     * given, then nearest to centre first.
     */
    public List<Place> findPlaces(String keyword, String city, LatLonPoint centre, int radius) {
        List<Place> list = new ArrayList<>();
        for (Place p : places) {
            String c = p.district.city;
            if (keyword != null && !p.name.contains(keyword)) continue;
            if (city != null && !city.isEmpty() && !c.startsWith(city)
                    && !city.startsWith(c.substring(0, c.length() - 1)) && !city.equals(p.district.name)) continue;
            if (centre != null && distanceTo(centre, p) > radius) continue;
            list.add(p);
        }
        if (centre != null) list.sort(Comparator.comparingDouble(p -> distanceTo(centre, p)));
        return list;
    }

    private static double distanceTo(LatLonPoint a, Place p) {
        return distance(a.getLatitude(), a.getLongitude(), p.point.getLatitude(), p.point.getLongitude());
    }

    /** "lng,lat" */
    private static LatLonPoint point(String lngLat) {
        String[] s = lngLat.split(",");
        return new LatLonPoint(Double.parseDouble(s[1].trim()), Double.parseDouble(s[0].trim()));
    }

    /** "lng,lat;lng,lat;…" */
    public static List<LatLonPoint> points(String boundary) {
        List<LatLonPoint> list = new ArrayList<>();
        for (String s : boundary.split(";")) list.add(point(s));
        return list;
    }

    private static boolean contains(List<LatLonPoint> polygon, double lat, double lon) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLonPoint a = polygon.get(i), b = polygon.get(j);
            if ((a.getLatitude() > lat) != (b.getLatitude() > lat)
                    && lon < (b.getLongitude() - a.getLongitude()) * (lat - a.getLatitude()) / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Search answers arrive later on the main thread, as AMap's do. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
