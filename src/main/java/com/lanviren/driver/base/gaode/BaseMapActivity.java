/*
 * Hosts an AMap map in a base activity. A subclass hands its MapView to initMap, for example from
 * the initMapView hook that onCreate calls. Setup only runs once fine location, coarse location
 * and external-write permissions are all held; otherwise EasyPermissions asks for them, and
 * onPermissionsGranted reruns initMap with the bundle and view kept in fields. After setup, aMap
 * backs the marker, camera, polyline and search helpers, and the location client stores each fix
 * in mAMapLocation. Map and search callbacks only log or return defaults for subclasses to
 * override, and onDestroy stops location and destroys the MapView.
 */
package com.lanviren.driver.base.gaode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanviren.driver.R;
import com.lanviren.driver.base.Const;
import com.lanviren.driver.base.MyBaseActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself as the map's click, marker, POI, info-window and my-location listener, and as
 * the POI search, permission and location-client callback, so one subclass override changes
 * behaviour for that event.
 */
public abstract class BaseMapActivity extends MyBaseActivity implements AMap.OnMyLocationChangeListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnPOIClickListener,
PoiSearch.OnPoiSearchListener,EasyPermissions.PermissionCallbacks,
        LocationSource,
        AMapLocationListener{
    private static final String TAG = "BaseMapActivity";

    /**
     * Stays null until init runs with permissions held; every marker, camera, search-result and
     * polyline helper below dereferences it, so calling them earlier throws NullPointerException.
     */
    public AMap aMap = null;
    private MyLocationStyle mMyLocationStyle = null;
    public AMapLocationClient mlocationClient =  null;//定位客户端
    public AMapLocationClientOption mLocationOption = null;//定位参数
    /**
     * Holds the latest fix from onLocationChanged; null until the location client delivers its
     * first result.
     */
    public AMapLocation mAMapLocation;//地图位置
    /**
     * Read by init to decide whether the my-location dot is drawn; the separate location client in
     * initLocation starts either way.
     */
    public abstract boolean isShowBluePoint();
    private  MapView mapView;
    /**
     * Kept with mapView so that onPermissionsGranted can repeat setup with the same bundle.
     */
    public Bundle savedInstanceState;

    /**
     * The bundle and view are stored first so that onPermissionsGranted can rerun this with them
     * after the user grants access. The location client starts here only when all three
     * permissions are already held.
     */
    public void initMap(Bundle bundle, MapView mMapView){
        savedInstanceState = bundle;
        mapView = mMapView;
        if (checkPermission(Const.permissions_location_fine, Const.permissions_location_coarse, Const.permissions_write)) {
            // init checks the same permissions again, and here they are already held, so it
            // proceeds without a second request.
            init(bundle, mMapView);
            initLocation();
        }
    }

    public void init(Bundle bundle, MapView mMapView){
        if (checkPermission(Const.permissions_location_fine, Const.permissions_location_coarse, Const.permissions_write)) {
            // The MapView's lifecycle starts with the saved bundle before getMap is read, so aMap
            // belongs to this view.
            mMapView.onCreate(bundle);
            aMap = mMapView.getMap();
            mMyLocationStyle = new MyLocationStyle();
            // The my-location dot refreshes every 5000 ms and, per the LOCATION_ROTATE_NO_CENTER
            // type, turns with heading without pulling the camera along.
            mMyLocationStyle.interval(5000);
            mMyLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
            mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
            aMap.setMyLocationStyle(mMyLocationStyle);
            aMap.setInfoWindowAdapter(this);
            aMap.setMyLocationEnabled( isShowBluePoint());//是否显示定位蓝点
            aMap.setOnMyLocationChangeListener(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnPOIClickListener(this);
            // Zooms three levels below the map's maximum; with a maximum of 20 the camera settles
            // at 17.
            aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 3));
            aMap.setMyLocationEnabled(isShowBluePoint());//一直定位，蓝点随isShowBluePoint
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//自己的位置
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
        }
    }
    /**
     * Lighter setup: only forwards the bundle to the MapView and fetches aMap, leaving style,
     * listeners, camera and location client untouched.
     */
    public void init(Bundle bundle, MapView mMapView,boolean islocation){
        if (checkPermission(Const.permissions_location_fine, Const.permissions_location_coarse, Const.permissions_write)) {
            mMapView.onCreate(bundle);
            aMap = mMapView.getMap();
        }
    }

    /**
     * Hook run by onCreate right after the parent's setup; subclasses override it to inflate their
     * layout and call initMap.
     */
    protected void initMapView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMapView(savedInstanceState);

    }

    /**
     * Animates to the point at zoom 16 with no tilt or rotation; needs aMap, so it only works
     * after init.
     */
    public void moveCamera(LatLng latLng){
        // 定义CameraUpdate对象，参数依次为目标经纬度、缩放级别、倾斜角度和地图方向
        CameraUpdate mCameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(latLng, 16, 0, 0));
            aMap.animateCamera(mCameraUpdate);
    }
    /**
     * The bounds are built from both points, whichever lies further south or west.
     */
    public void moveCamera(LatLng latLng,LatLng latLng2){
        // 以两点为边界移动镜头，边距250
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.builder().include(latLng).include(latLng2).build(), 250);
        // The second argument is the padding in pixels kept between the two points and the screen
        // edge.
        aMap.animateCamera(mCameraUpdate);
    }

    /**
     * Builds the options from the rendered view, adds the marker, and tags it with objct so
     * getMarker, deleteMarker and deleteAllMarker can find it later.
     */
    public Marker addMarker(double latitude, double longitude, View view,String objct) {
        MarkerOptions options = getOption(latitude, longitude,view);
        Marker marker = aMap.addMarker(options);
        // Markers added with an empty or null objct carry no object, so deleteMarker and getMarker
        // never match them and deleteAllMarker leaves them in place.
        if (!TextUtils.isEmpty(objct)) //Object不能传""
            marker.setObject(objct);
        return marker;
    }

    public MarkerOptions getOption(double latitude, double longitude, View view) {
        // Anchor (0.5, 1.0) puts the bottom centre of the icon on the coordinate, so a pin-shaped
        // view points at the spot; the view is rendered to a fresh bitmap on every call.
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 1.0f).position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)))
                .draggable(true).setFlat(true);
        return options;
    }

    /**
     * 通过搜索关键字获取所在站点, 设置输入事件监听
     */
    public void searchSite(String keyword , Inputtips.InputtipsListener listener) {
        // The second argument, the city, is empty; the suggestions arrive later on the given
        // listener, not as a return value.
        InputtipsQuery inputquery = new InputtipsQuery(keyword, "");
        Inputtips inputTips = new Inputtips(this, inputquery);

        inputTips.setInputtipsListener(listener);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * Removes every listed marker that has an object other than 集合位置; markers with that object or
     * with no object at all are kept.
     */
    public void deleteAllMarker() {
        // One list is walked, so a removal does not shift the markers still to be visited.
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            // The null check comes first so that toString is never called on a marker without an
            // object.
            if (marker.getObject()!=null&&!marker.getObject().toString().equals("集合位置")) {
                Log.i(TAG, "deleteAllMarker: "+i);
                marker.remove();
            }
        }
    }

    /**
     * Keeps scanning after a hit, so every marker tagged with itemId is removed, not only the
     * first.
     */
    public void deleteMarker(String itemId) {
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker.getObject()!=null&&marker.getObject().toString().equals(itemId)) {
                marker.remove();
            }
        }
    }

    /**
     * 根据起点和终点经纬度 计算距离 单位 /米
     *  lat1:起点lat2:终点lng1:起点lng2:终点
     **/
    public  double getTance(double lat1, double lng1, double lat2, double lng2) {
        // Degrees become radians for the spherical law of cosines below.
        double radLat1 = lat1 * (Math.PI / 180);
        double radLat2 = lat2 * (Math.PI / 180);
        // Rounding can take the cosine just above 1 for (nearly) equal points, so it is capped.
        double s = Math.acos(Math.min(1, Math.sin(radLat1) * Math.sin(radLat2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(lng2 * (Math.PI / 180) - lng1 * (Math.PI / 180))));
        // Central angle times an earth radius of 6371 km; for two points on the equator one degree
        // apart the angle is about 0.017453 rad, giving about 111.19 km.
        s = s * 6371.000;
        // Kilometres to metres, so the example above returns about 111195.
        return s * 1000;
    }

    //通过object获取marker对象
    public Marker getMarker(String objct) {
        // Returns the first marker whose object text equals objct, or null when none matches or
        // objct is null.
        for (int i = 0; i < aMap.getMapScreenMarkers().size(); i++) {
            Marker marker = aMap.getMapScreenMarkers().get(i);
            if (marker.getObject()!=null&&marker.getObject().toString().equals(objct)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that
     * size, and copies its drawing cache into the returned bitmap.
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
     * An empty address returns without searching; a null address throws NullPointerException here.
     */
    public void searchByText(String  address) {
        if (address.isEmpty()){
            return;
        }
        //keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一
        PoiSearch.Query query = new PoiSearch.Query(address, "", "");
        // Requests the first page of at most 10 POIs; results come back asynchronously through
        // onPoiSearched, which here only logs.
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Log.i(TAG, "onMapClick: ");
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Returning false leaves the click unconsumed, so the map's own marker-click handling still
     * runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMyLocationChange(Location location) {
        Log.i(TAG, "onMyLocationChange: ");
    }

    @Override
    public void onPOIClick(Poi poi) {
        Log.i(TAG, "onPOIClick: ");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        Log.i(TAG, "onPoiSearched: ");
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        Log.i(TAG, "onPoiItemSearched: ");
    }

    /**
     * Returns true only when every listed permission is held; otherwise starts a request with code
     * 1 and returns false, with the outcome reaching onPermissionsGranted or onPermissionsDenied.
     */
    private boolean checkPermission(String... permissions) {
        if(EasyPermissions.hasPermissions(this, permissions)){
            return true;
        }else{
            EasyPermissions.requestPermissions(this, "需要打开您的相册、照相使用权限,才能使用此功能", 1, permissions);
            return false;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reruns map setup and starts location with the bundle and view saved in initMap.
        initMap(savedInstanceState, mapView);
    }

    /**
     * Left empty, so after a refusal the map stays uninitialised and aMap stays null.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Forwarding to EasyPermissions is what turns the system result into the onPermissionsGranted
     * and onPermissionsDenied calls above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        this.mAMapLocation = amapLocation;
    }

    /**
     * Creates a new client each call with high-accuracy mode and address lookup, and starts it;
     * every fix goes to onLocationChanged.
     */
    public void initLocation(){
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setNeedAddress(true);  //设置是否返回地址信息
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }

    /**
     * Left empty; this class never hands itself to aMap as a location source, and the my-location
     * dot is driven by the map's own locating.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    /**
     * The null check lets this run twice, once from a subclass and again from onDestroy, without
     * failing.
     */
    @Override
    public void deactivate() {
        if(mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location after the parent's teardown; mapView is null, and so skipped, when
        // initMap was never called.
        deactivate();
        if(mapView != null){
            mapView.onDestroy();
        }
    }

    public Polyline drawLine(LatLng oldPoint,LatLng NewPoint){
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(oldPoint);
        latLngs.add(NewPoint);
        Polyline polyline= aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).width(10).color(Color.argb(255, 1, 1, 1)));
        return polyline;
    }

    public Polyline drawLine(List<LatLng> latLngs) {
        PolylineOptions polylineOptions = new PolylineOptions().addAll(latLngs).width(30).color(Color.BLUE);
        Polyline polyline =aMap.addPolyline(polylineOptions);
       polyline.setDottedLine(true);
        return polyline;
    }

}
