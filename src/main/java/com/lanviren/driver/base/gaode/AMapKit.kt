/*
 * Wraps the AMap (Gaode) location, map, search, geofence and navigation SDKs in helper functions
 * on one object that keeps no state of its own. The map helpers draw lines, polygons, circles and
 * markers on an AMap set up by initMap, or animate its camera. The location, search and fence
 * helpers each build their own client or query, attach the caller's listener and start an
 * asynchronous request, so results arrive only through callbacks. Formatting helpers turn metres
 * and seconds into display strings, and computeAzimuth gives a bearing between two coordinates.
 */
package com.lanviren.driver.base.gaode

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cn.sinata.xldutils.utils.sysErr

import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.lanviren.driver.R

object AMapKit {
    /**
     * Starts continuous high-accuracy updates every 5 s with address lookup; the client is
     * destroyed with the screen that started it.
     */
    fun initLocation(context: Context, lisener: AMapLocationListener) {
        // The observer is added only when the context is a LifecycleOwner; for any other context
        // nothing here calls onDestroy on the client.
        val client = AMapLocationClient(context)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) client.onDestroy()
        })
        val option = AMapLocationClientOption()
        // The listener is attached before startLocation, so it is in place for the first fix.
        client.setLocationListener(lisener)
        option.setNeedAddress(true)
        option.interval = 5000//毫秒
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//高精度
        client.setLocationOption(option)
        client.startLocation() //启动定位
    }


    /**
     * 初始化地图
     */
    fun initMap(savedInstanceState: Bundle?, mapView: MapView): AMap {
        // The MapView gets the saved state before its map is read and configured.
        mapView.onCreate(savedInstanceState)
        val aMap = mapView.map
        val locationStyle = MyLocationStyle()
        // The blue-dot style refreshes every 5000 ms, the same interval initLocation uses.
        locationStyle.interval(5*1000)
        // The dot rotates with the device, but the camera is not re-centred on each fix.
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point))
        aMap.setMyLocationStyle(locationStyle)
        //设置默认定位按钮是否显示，非必需设置。
        aMap.isMyLocationEnabled = false

        //设置放大
        aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.maxZoomLevel - 3))
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)
        //设置地图UI选项 （默认的都隐藏的。）
        val uiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        // Callers pass the returned map to the drawing and camera helpers below.
        return aMap
    }

    /**
     * 画2点线
     */
    fun drawLine(context: Context, aMap: AMap, start: LatLng, end: LatLng): Polyline {
        // A two-point line is 10 px wide in main_yellow_qia; the multi-point drawLine uses 20 px
        // and a different colour.
        val list = arrayListOf<LatLng>()
        list.add(start)
        list.add(end)

        return aMap.addPolyline(
            PolylineOptions()
                .addAll(list)
                .width(10f)
                .color(
                    ContextCompat.getColor(
                        context,
                        R.color.main_yellow_qia
                    )
                )
        )
    }

    /**
     * Keeps a marker on the camera centre while the map is dragged, then reports the final centre
     * once the movement stops.
     */
    fun addMapMoveListener(
        aMap: AMap,
        marker: Marker,
        finishPosition: (position: LatLng) -> Unit
    ) {
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // A null position is ignored, so finishPosition is not called for it.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                position?.run {
                    finishPosition(target)
                }
            }

            // Runs on each intermediate camera change, moving the marker to the current target so
            // it follows the drag.
            override fun onCameraChange(position: CameraPosition?) {
                position?.run {
                    marker.position = target
                }
            }
        })
    }

    /**
     * 画2点线并把镜头拉近
     */
    fun drawLineAndMove(
        context: Context,
        aMap: AMap,
        start: LatLng,
        end: LatLng,
        padd: Int
    ) {
        // The Polyline returned by drawLine is dropped here, so this function gives the caller no
        // handle to it.
        drawLine(context, aMap, start, end)
        moveCamera(aMap, start, end, padd)
    }

    /**
     * 画多点线
     */
    fun drawLine(context: Context, aMap: AMap, latLngs: List<LatLng>?): Polyline {
        // latLngs is passed straight to addAll, including when it is null.
        return aMap.addPolyline(
            PolylineOptions()
                .addAll(latLngs)
                .width(20f)
                .color(
                    ContextCompat.getColor(
                        context,
                        R.color.qing
                    )
                )
        )
    }

    /**
     * 镜头移动到某个点
     */
    fun moveCamera(aMap: AMap, latlng: LatLng?) {
        //设置缩放级别和中心点
        val cameraPosition = CameraPosition(latlng, 16f, 0f, 0f)
        //以动画的方式移动
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * Fits both points on screen with a fixed 150 px padding and logs how the animation ends.
     */
    fun moveCamera(aMap: AMap, start: LatLng?, end: LatLng?) {
        // The builder makes the southwest and northeast corners from both points; both must be
        // non-null or this throws.
        val latLngBounds = LatLngBounds.builder().include(start!!).include(end!!).build()
        //移动地图，所有marker自适应显示。LatLngBounds与地图边缘150像素的填充区域
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(latLngBounds, 150),
            object : AMap.CancelableCallback {
                // Reached when the camera animation is interrupted before it completes; it is only
                // logged.
                override fun onCancel() {
                    sysErr(this, "onCancel")
                }

                // Reached when the animation completes; it is only logged.
                override fun onFinish() {
                    sysErr(this, "onFinish")
                }
            }
        )
    }

    /**
     * 镜头移动到两个点中间
     */
    fun moveCamera(
        aMap: AMap,
        start: LatLng?,
        end: LatLng?,
        padd: Int
    ) {
        //移动地图，所有marker自适应显示。LatLngBounds与地图边缘padd像素的填充区域
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.builder().include(start).include(end).build(), padd
            )
        )
    }

    /**
     * The anchor (0.5, 1.0) puts the bottom centre of the view's bitmap on the coordinate. The
     * marker can be dragged and is flat, so it lies on the map plane.
     */
    fun getOption(latLng: LatLng, view: View): MarkerOptions {
        return MarkerOptions().anchor(0.5f, 1.0f)
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromBitmap(BaseMapActivity.convertViewToBitmap(view)))
            .draggable(true)
            .setFlat(true)
    }

    /**
     * Uses the same view-to-bitmap conversion as getOption but returns only the icon, for example
     * to replace an existing marker's image.
     */
    fun getIcon(view: View): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(BaseMapActivity.convertViewToBitmap(view))
    }

    fun addMarker(
        aMap: AMap, mLat: Double?,
        mLng: Double?, view: View, peopleId: String
    ): Marker? {
        // If either coordinate is null, no marker is added and the result is null.
        if (mLat != null && mLng != null) {
            val marker = aMap.addMarker(
                getOption(
                    LatLng(
                        mLat,
                        mLng
                    ), view
                )
            )
            // The id is attached as the marker's object only when it is non-empty, so callers can
            // tell markers apart later by reading it back.
            if (!TextUtils.isEmpty(peopleId)) {
                marker.setObject(peopleId)
            }
            return marker
        }
        return null
    }

    /**
     * 获取两个经纬度之间的距离
     */
    fun getTanceStr(start: LatLng, end: LatLng): String {
        // Straight-line distance in metres between the two points.
        val distance = AMapUtils.calculateLineDistance(start, end)
        // The comparison is strict. For example, 1234.5 m gives "1.2公里", while exactly 1000 m
        // stays "1000.0米".
        return if (distance > 1000) {
            String.format("%.1f", distance / 1000f) + "公里"
        } else {
            String.format("%.1f", distance) + "米"
        }
    }

    /**
     * Zero returns "0米" with no decimal. Otherwise it works like getTanceStr; for example, 2500
     * gives "2.5公里" and 850 gives "850.0米".
     */
    fun getTance(tance: Float): String {
        return if (tance == 0f) {
            "0米"
        } else if (tance > 1000) {
            String.format("%.1f公里", tance / 1000f)
        } else {
            String.format("%.1f米", tance)
        }
    }

    /**
     * 搜索县区边界
     */
    fun searchDistrict(context: Context, name: String, listener: DistrictSearch.OnDistrictSearchListener) {
        // Results, including boundary coordinates because of setShowBoundary, arrive
        // asynchronously at the listener, not as a return value.
        val districtSearch = DistrictSearch(context)
        val query = DistrictSearchQuery()
        query.keywords = name//传入关键字
        query.setShowBoundary(true)//是否返回边界值
        districtSearch.setQuery(query)
        districtSearch.setOnDistrictSearchListener(listener)
        districtSearch.searchDistrictAnsy()//开始搜索
    }

    /**
     * 根据城市绘制围栏
     */
    fun drawFenceByCity(context: Context, city: String, listener: GeoFenceListener) {
        //1.初始化地理围栏
        val fenceClient = GeoFenceClient(context)
        //进入围栏时触发
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN)
        //按城市名创建围栏
        fenceClient.addGeoFence(city, "")

        // The fence client is neither kept nor returned, so fence events reach the caller only
        // through this listener. Only entering the fence triggers an event (GEOFENCE_IN).
        fenceClient.setGeoFenceListener(listener)
    }

    /**
     * 根据多点绘制围栏
     */
    fun drawFenceByPoint(context: Context, dPoint: List<DPoint>, listener: GeoFenceListener) {
        //1.初始化地理围栏
        val fenceClient = GeoFenceClient(context)
        //进入围栏时触发
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN)
        //创建一个多边形围栏
        fenceClient.addGeoFence(dPoint, "")

        // Same setup as drawFenceByCity, but the fence is a polygon built from the given points in
        // list order.
        fenceClient.setGeoFenceListener(listener)
    }

    /**
     * 根据点绘制圆形围栏
     */
    fun drawFenceByCricle(context: Context, dPoint: DPoint, bg: Float, listener: GeoFenceListener) {
        //1.初始化地理围栏
        val fenceClient = GeoFenceClient(context)
        //进入围栏时触发
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN)
        //创建一个圆形围栏
        fenceClient.addGeoFence(dPoint, bg, "")

        // bg is passed to addGeoFence as the radius of the circle around dPoint.
        fenceClient.setGeoFenceListener(listener)
    }

    /**
     * 画面
     */
    fun drawFace(context: Context, aMap: AMap, latLngs: MutableList<LatLng>?): Polygon {
        // The polygon gets a translucent fill and a 1 px red outline, the same style drawCricle
        // uses.
        return aMap.addPolygon(
                PolygonOptions()
                        .addAll(latLngs)
                        .fillColor(ContextCompat.getColor(context, R.color.l_transparent_10))
                        .strokeColor(Color.RED)
                        .strokeWidth(1F)
        )
    }

    /**
     * 画区域
     */
    fun drawCricle(context: Context, aMap: AMap, latLng: LatLng, bg: Double): Circle {
        // bg is the circle radius in metres, as CircleOptions.radius expects; styling matches
        // drawFace so both shapes look the same.
        return aMap.addCircle(CircleOptions().center(latLng)
                .radius(bg)
                .fillColor(ContextCompat.getColor(context, R.color.l_transparent_10))
                .strokeColor(Color.RED)
                .strokeWidth(1F))
    }

    /**
     * 去高德导航
     */
    fun toGaode(context: Context, endSite: LatLng) {
        // Any exception from building or starting the intent, for example when no activity in the
        // Gaode package handles it, is caught and shown as a toast.
        try {
            val intent = Intent()
            // setPackage limits the intent to that one app, so no other map app can answer it.
            intent.setPackage("com.autonavi.minimap")
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Only the destination's latitude and longitude are inserted, through toString; the
            // other URI parameters are fixed.
            intent.data = Uri.parse("androidamap://route?sourceApplication=示例出行&dlat=" + endSite.latitude.toString() + "&dlon=" + endSite.longitude.toString() + "&dname=目的地&dev=0&t=0")
            context.startActivity(intent)
        } catch (e: java.lang.Exception) {
            Toast.makeText(context, "暂无高德地图", Toast.LENGTH_SHORT).show()
        }


    }


    /**
     * 按格式返回时间
     */
    fun getTimeType(num: Int): String{
        // Branches are checked in order and the ranges overlap. 60 matches the first branch
        // ("60s"), 3600 matches the second ("60:0s"), and 3661 gives "1:1:1s". Parts are not
        // zero-padded (125 gives "2:5s"), and negative values or values over 86400 give an empty
        // string.
        var returnValue = ""
        when{
            num in 0..60 -> returnValue= "${num}s"
            num in 60..3600 -> returnValue= "${num/60}:${num%60}s"
            num in 60..86400 -> returnValue= "${num/3600}:${num%3600/60}:${num%60}s"
        }
        return returnValue
    }


    /**
     *
     * 获取路线规划方案
     */
    fun initRouteLine(context: Context, start:LatLng,end:LatLng, onClick: (List<LatLng>,Float,Long) -> Unit){
        // Same as the full overload, with no waypoints.
        initRouteLine(context,start,end,null,onClick)
    }

    /**
     * 获取路线规划方案
     */
    fun initRouteLine(context: Context,start:LatLng,end:LatLng,centerPoint:List<LatLonPoint>?,onClick: (List<LatLng>,Float,Long) -> Unit){
        // Start and end are converted from map LatLng to the search SDK's LatLonPoint.
        val routeSearch = RouteSearch(context)
        val mStart = LatLonPoint(start.latitude, start.longitude)
        val mEnd = LatLonPoint(end.latitude, end.longitude)
        val fromAndTo = RouteSearch.FromAndTo(mStart, mEnd)

        // centerPoint is passed as the list of waypoints; the avoid-area argument is null and the
        // avoid-road argument is empty.
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 1, centerPoint, null, "")
        routeSearch.calculateDriveRouteAsyn(query)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
                // Any code but success, or a result with no paths, means onClick is never called.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    // On a success code the result is asserted non-null with !!.
                    result!!.run {
                        val paths = getPaths()
                        if (paths.isNotEmpty()) {
                            // Only the first returned path is used; any alternatives are ignored.
                            val drivePath = paths[0]
                            val latLngs = arrayListOf<LatLng>()
                            var tance = 0f
                            // Step distances are summed in metres, and each step's points are
                            // appended in step order, giving one continuous line for drawLine.
                            drivePath.steps.forEach {step ->
                                tance += step.distance
                                step.polyline.forEach {
                                    latLngs.add(LatLng(it.latitude, it.longitude))
                                }
                            }
                            // duration is divided by 60 with integer division, so whole minutes
                            // are passed on; for example, 359 gives 5.
                            val lineTime = drivePath.duration / 60
                            // The callback is posted to the main looper, so onClick can update
                            // views and the map.
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                onClick(latLngs,tance,lineTime)
                            }
                        }
                    }
                }
            }

            // Only driving routes are requested, so the other route callbacks are left empty.
            override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
            }

            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
            }

            override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
            }
        })
    }

    /**
     * 判断定位是否开启
     */
    fun isLocServiceEnable(context: Context): Boolean {
        // Returns true when either the GPS or the network provider is enabled.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }

    /**
     * 获得方向
     */
    fun computeAzimuth(la1: LatLng, la2: LatLng): Double {
        // Returns the bearing in degrees from la1 to la2, clockwise from north (0 = north, 90 =
        // east).
        var degree = 0.0
        val lat1 = la1.latitude
        val lng1 = la1.longitude
        val lat2 = la2.latitude
        val lng2 = la2.longitude
        // Each coordinate is rounded to an integer count of 1/360000 degree; for example, 39.9
        // becomes 14364000. These integers are used only for the comparisons, while the
        // trigonometry uses the unrounded radians.
        val lat1Seconds =
            (lat1 * 360000 + 0.5)
                .toInt()
        val lng1Seconds =
            (lng1 * 360000 + 0.5)
                .toInt()
        val lat2Seconds =
            (lat2 * 360000 + 0.5)
                .toInt()
        val lng2Seconds =
            (lng2 * 360000 + 0.5)
                .toInt()
        val f1 =
            Math.toRadians(lat1)
        val f2 =
            Math.toRadians(lng1)
        val f3 =
            Math.toRadians(lat2)
        val f4 =
            Math.toRadians(lng2)
        // Points that are identical at that resolution have no direction and return 0.
        if (lat1Seconds == lat2Seconds && lng1Seconds == lng2Seconds) {
            return degree
        }
        // On the same meridian the bearing is due north (0) or due south (180), and the division
        // below is never reached.
        if (lng1Seconds == lng2Seconds) {
            if (lat1Seconds > lat2Seconds) {
                degree = 180.00
            }
            return degree
        }
        val sinf1sinf3 =
            Math.sin(f1) * Math.sin(f3)
        val cosf1cosf3 =
            Math.cos(f1) * Math.cos(f3)
        val cosfgfh = Math.cos(f2 - f4)
        // acos gives the central angle between the points, and its sine is the divisor in the law
        // of sines below.
        val sinfsinfg =
            Math.sin(Math.acos(sinf1sinf3 + cosf1cosf3 * cosfgfh))
        val cosf3sinfgfh = Math.cos(f3) * Math.sin(f4 - f2)
        // sin(bearing) = cos(lat2)·sin(Δlng)/sin(angle). asin returns only -90..90, so the
        // branches below pick the quadrant from the signs of Δlat and Δlng.
        val rad2deg =
            Math.toDegrees(Math.asin(cosf3sinfgfh / sinfsinfg))

        // In the north-east quadrant the value is used as-is; for example, asin giving 40 means a
        // bearing of 40.
        degree = if (lat2Seconds > lat1Seconds && lng2Seconds > lng1Seconds) {
            rad2deg
        } else if (lat2Seconds < lat1Seconds && lng2Seconds < lng1Seconds) {
            180 - rad2deg
        } else if (lat2Seconds < lat1Seconds && lng2Seconds > lng1Seconds) {
            180 - rad2deg
        } else if (lat2Seconds >= lat1Seconds && lng2Seconds < lng1Seconds) {
            // Here rad2deg is negative (westward), so adding 360 gives a bearing in 270..360; e.g.
            // -30 becomes 330, and due west (-90) becomes 270.
            360.00 + rad2deg
        } else {
            // Reached only when the latitudes are equal and la2 is east of la1, where rad2deg is
            // at or near 90.
            rad2deg
        }
        return degree
    }

    /**
     * 关键字城市搜索
     */
    fun searchByText(context: Context, keyword: String, cityName: String, listener: PoiSearch.OnPoiSearchListener) {
        // An empty keyword returns at once; no search runs and the listener is never called.
        if (keyword.isEmpty()) return
        // The keyword is searched with the given type code, restricted to cityName.
        val poiSearch = PoiSearch.Query(keyword, "190000", cityName)
        // Only the first page of at most 10 items is requested; more need another query with a
        // higher pageNum.
        poiSearch.pageSize = 10//设置每页最多返回多少条poiitem
        poiSearch.pageNum = 1
        val poi = PoiSearch(context, poiSearch)
        poi.setOnPoiSearchListener(listener)
        poi.searchPOIAsyn()//异步搜索

    }

    /**
     * 点位周围搜索
     */
    fun searchPoint(context: Context, lat: Double,lng:Double, listener: PoiSearch.OnPoiSearchListener) {
        // There is no keyword or city; the area is limited by the bound set below.
        val poiSearch = PoiSearch.Query("", "190000", "")
        poiSearch.pageSize = 10//设置每页最多返回多少条poiitem
        poiSearch.pageNum = 1
        val poi = PoiSearch(context, poiSearch)
        poi.setOnPoiSearchListener(listener)
        // The search covers a 2000 m radius around (lat, lng).
        poi.bound = PoiSearch.SearchBound(LatLonPoint(lat, lng), 2000)
        poi.searchPOIAsyn()//异步搜索
    }

    /**
     * 精准输入
     */
    fun searchSite(context: Context, content: String?, cityName: String, listener: Inputtips.InputtipsListener?){
        // content may be null and is passed as-is; suggestions arrive asynchronously at the
        // listener.
        val inputQuery = InputtipsQuery(content,cityName)
        val inputTips = Inputtips(context, inputQuery)
        inputTips.setInputtipsListener(listener)
        inputTips.requestInputtipsAsyn()
    }

   /**
    * Copies each DPoint into a LatLng in the same order; an empty input gives an empty list.
    */
   fun LatByDpoint(itemP: List<DPoint>): MutableList<LatLng> {
        val list = arrayListOf<LatLng>()
        itemP.forEach {
            list.add(LatLng(it.latitude, it.longitude))
        }
       return list
    }

    fun getAddress(context: Context, lat: Double, lon: Double, function: (String) -> Unit) {
        // Reverse-geocodes within 500 m of the point using AMap coordinates.
        val geocoderSearch = GeocodeSearch(context);
        val query =
            RegeocodeQuery(LatLonPoint(lat, lon), 500F,
                GeocodeSearch.AMAP)
        geocoderSearch.getFromLocationAsyn(query)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                // A null result never calls function. A failure code calls it with "", and success
                // passes only the address's adCode.
                regeocodeResult?.run {
                    if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                        function("")
                    } else {
                        val regeoAddress = regeocodeAddress
                        val adCode = regeoAddress.adCode
                        function(adCode)
                    }
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
            }
        })
    }

    /**
     * Same query as getAddress but passes the whole RegeocodeAddress. A null result or any failure
     * code means function is never called.
     */
    fun getAddressReg(context: Context, lat: Double, lon: Double, function: (RegeocodeAddress) -> Unit) {
        val geocoderSearch = GeocodeSearch(context);
        val query =
            RegeocodeQuery(LatLonPoint(lat, lon), 500F,
                GeocodeSearch.AMAP)
        geocoderSearch.getFromLocationAsyn(query)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                regeocodeResult?.run {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        val regeoAddress = regeocodeAddress
                        function(regeoAddress)
                    }
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
            }
        })
    }
}
