// Stand-in for AMap district search: finds a district (or a city: all its districts) by name in the stand-in's geodata and answers on the main thread.
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.GeoData;

import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        String name = query.getKeywords();
        List<GeoData.District> found = GeoData.get().districtsNamed(name);
        ArrayList<DistrictItem> items = new ArrayList<>();
        if (!found.isEmpty()) {
            // A city's single item carries each of its districts' boundaries, not AMap's city
            // outline, and without showBoundary the array is empty.
            String[] boundary = new String[query.showBoundary ? found.size() : 0];
            for (int i = 0; i < boundary.length; i++) boundary[i] = found.get(i).boundary;
            items.add(new DistrictItem(name, boundary));
        }
        DistrictResult result = new DistrictResult(items);
        GeoData.post(() -> {
            if (listener != null) listener.onDistrictSearched(result);
        });
    }

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }
}
