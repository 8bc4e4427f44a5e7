// Stand-in for AMap location: on startLocation and then every interval ms (main thread) it reports the last known position of Android's LocationManager (GPS, else network), with district, city and address from the search stand-in's geodata; errorCode 12 when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.GeoData;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            handler.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location last = null;
        try {
            // Takes the platform's last cached fix, GPS before network, and starts no fresh
            // request, whereas AMap's client runs its own positioning.
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            // no location permission: no position
        }
        if (last == null) {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.errorCode = 12;
            failed.errorInfo = "定位失败：没有可用的位置（缺少定位权限或定位服务未开启）";
            return failed;
        }
        AMapLocation location = new AMapLocation(last);
        // The address comes from the bundled geodata's districts and places, not from AMap's
        // online reverse geocoding.
        if (option.needAddress) {
            GeoData geo = GeoData.get();
            GeoData.District d = geo.districtAt(last.getLatitude(), last.getLongitude());
            location.adCode = d.adcode;
            location.city = d.city;
            location.address = geo.formatAddress(d, last.getLatitude(), last.getLongitude());
        }
        return location;
    }
}
