// Stand-in for AMap POI search: the places of the stand-in's geodata whose name contains the keyword (in the city, within the bound when given, nearest first), one page of them, answered on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeoData;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        List<GeoData.Place> found = GeoData.get().findPlaces(query.keyword, query.city,
                bound == null ? null : bound.center, bound == null ? 0 : bound.radius);
        // pages count from 1; 0 is taken as the first page too
        int from = Math.min((Math.max(query.pageNum, 1) - 1) * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (GeoData.Place p : found.subList(from, to)) pois.add(new PoiItem(p.point, p.name, p.district.name));
        PoiResult result = new PoiResult(pois);
        GeoData.post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** category is not used: the geodata has places only. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
