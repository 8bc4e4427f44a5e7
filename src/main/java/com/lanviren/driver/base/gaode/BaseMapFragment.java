/*
 * Provides the same AMap setup for a base fragment, but with no permission gating. initMap records
 * the bundle and view, runs the private init, then starts a high-accuracy location client, so the
 * caller must already hold location permission. init creates the map, styles the always-on
 * my-location dot and registers this fragment as the map's click, marker, POI and info-window
 * listener. The marker and camera helpers take latitude and longitude as strings parsed with
 * Double.valueOf, so unparsable text throws NumberFormatException. Callbacks are empty or return
 * defaults for subclasses to override, and onDestroy stops the location client through deactivate.
 */
package com.lanviren.driver.base.gaode;

import android.Manifest;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.lanviren.driver.R;
import com.lanviren.driver.base.MyBaseFragment;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseMapFragment extends MyBaseFragment implements AMap.OnMyLocationChangeListener,
        AMap.OnMapClickListener,
        AMap.OnMarkerClickListener,
        LocationSource,
        AMap.InfoWindowAdapter,
        AMap.OnPOIClickListener, AMapLocationListener {
    public static String permissions_camera = Manifest.permission.CAMERA;
    public static String permissions_location_coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static String permissions_location_fine = Manifest.permission.ACCESS_FINE_LOCATION;
    public static String permissions_write = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Null until initMap runs; addMarker and moveCamera dereference it.
     */
    public AMap aMap = null;
    private MyLocationStyle mMyLocationStyle = null;
    public AMapLocationClient mlocationClient =  null;//定位客户端
    public AMapLocationClientOption mLocationOption = null;//定位参数
  private  MapView mapView;
    public Bundle savedInstanceState;


    /**
     * Runs init and then initLocation straight away; nothing here checks or requests permissions.
     */
    public void initMap(Bundle bundle, MapView mMapView){
        savedInstanceState = bundle;
        mapView = mMapView;
        init(bundle, mMapView);
        initLocation();
    }
    /**
     * Tags the marker with objct only when it is non-empty; latitude and longitude must be numeric
     * text.
     */
    public Marker addMarker(String latitude, String longitude, View view,String objct) {
        MarkerOptions options = getOption(latitude, longitude,view);
        Marker marker = aMap.addMarker(options);
        if (!TextUtils.isEmpty(objct)) //Object不能传""
            marker.setObject(objct);
        return marker;
    }
    public MarkerOptions getOption(String latitude, String longitude, View view) {
        // Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException
        // on null, before any marker is built.
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 1.0f).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                .icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)))
                .draggable(true).setFlat(true);
        return options;
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size before its drawing cache
     * becomes the marker bitmap.
     */
    public static  Bitmap convertViewToBitmap(View view){
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    /**
     * Starts the MapView's lifecycle with the bundle before reading getMap, then applies a 5000 ms
     * my-location style and registers this fragment as listener.
     */
    private void init(Bundle bundle, MapView mMapView){
        mMapView.onCreate(bundle);
        this.mapView = mMapView;
        aMap = mMapView.getMap();
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.interval(5000);
        mMyLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
        aMap.setMyLocationStyle(mMyLocationStyle);
        aMap.setInfoWindowAdapter(this);
        // Unlike the activity there is no isShowBluePoint switch; the dot is always shown.
        aMap.setMyLocationEnabled(true);//true一直定位
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnPOIClickListener(this);
        // Three zoom levels below the map's maximum, e.g. 17 when the maximum is 20.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 3));
        aMap.setMyLocationEnabled(true);//一直定位
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//自己的位置
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {
        // Stops and destroys the client started in initLocation.
        if(mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Stops location after the parent's teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deactivate();
    }

    /**
     * Hands the permission result to EasyPermissions with this fragment as the receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    /**
     * Jumps to the point at zoom 16 with no animation, unlike the activity's animated version.
     */
    public void moveCamera(String latitude, String longitude){
        // 定义CameraUpdate对象，参数依次为目标经纬度、缩放级别、倾斜角度和地图方向
        CameraUpdate mCameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(
                        new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 16, 0, 0));
            aMap.moveCamera(mCameraUpdate);
    }

    @Override
    public void onPOIClick(Poi poi) {

    }


    /**
     * Left empty, so fixes from the location client are dropped unless a subclass overrides this.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

    }

    public void initLocation(){
        // A client from an earlier initMap is stopped first.
        deactivate();
        //初始化定位
        mlocationClient = new AMapLocationClient(context);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        // Requests address details with each fix and uses high-accuracy mode.
        mLocationOption.setNeedAddress(true);  //设置是否返回地址信息
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }
}
