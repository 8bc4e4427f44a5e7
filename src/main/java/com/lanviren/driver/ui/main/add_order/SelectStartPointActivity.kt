/*
 * Lets the user pick a start or end point on an AMap map inside a service area fetched from the
 * server, then hands the point back through EventBus. callDistrict loads the area shapes and draws
 * each one, either from a coordinate string or from a geofence looked up by place name; the first
 * shape drawn creates the single marker through addMk, which also starts the map-move listener.
 * After each camera move a POI search runs, and its first hit becomes currentPosition; it also
 * becomes the address labels, unless a pick from the search page has just set them. Confirming
 * reverse-geocodes currentPosition, has the server check it against the area, and posts event
 * 10028 before closing. Whether startCityId is empty decides start or end mode for the title, the
 * siteId sent and the search type.
 */
package com.lanviren.driver.ui.main.add_order

import android.content.Context
import android.os.Bundle
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay

import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.lanviren.driver.R
import com.lanviren.driver.base.BaseEvent
import com.lanviren.driver.base.MyBaseActivity
import com.lanviren.driver.base.gaode.AMapKit
import com.lanviren.driver.bean.DistrictQueryBean
import com.lanviren.driver.bean.QueryPositionBean
import com.lanviren.driver.netUtls.Api
import com.lanviren.driver.netUtls.callNet
import com.lanviren.driver.netUtls.createView
import com.lanviren.driver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.activity_select_start_point.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SelectStartPointActivity : MyBaseActivity() {
    var map: AMap? = null
    var marker: Marker? = null
    var currentPosition: LatLng? = null
    /**
     * Set by event 10029 so that the next POI result keeps the labels written by the search-page
     * pick; that result clears the flag again.
     */
    var isSelectFirst = false
    /**
     * Both labels joined with no separator; this is the address text sent in event 10028.
     */
    var currentSiteStr = ""


    /**
     * Read from the intent once, on first use; when startCityId is null or empty, endCityId is the
     * site sent to the server.
     */
    val endCityId by lazy {
        intent.getStringExtra("endCityId")
    }
    val startCityId by lazy {
        intent.getStringExtra("startCityId")
    }
    val name by lazy {
        intent.getStringExtra("name")
    }

    override fun setContentView() {
        setContentView(R.layout.activity_select_start_point)
    }

    override fun initView() {
        if (startCityId?.isNotEmpty() == true) setTitleText("选择起点") else setTitleText("选择终点")
        tv_city_name.text = name
        // The shapes arrive asynchronously, and currentPosition stays null until one of them
        // places the marker, so confirming early only shows the loading toast.
        callDistrict()

        //确定
        tv_sure.clickDelay {
            if (currentPosition == null) {
                Toast.makeText(this, "加载中请稍等...", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // The reverse-geocoded value is sent as code; an empty value stops the flow before any
            // server check.
            AMapKit.getAddress(this, currentPosition!!.latitude, currentPosition!!.longitude) {
                if (it.isEmpty()) {
                    Toast.makeText(this, "查询失败，请重试", Toast.LENGTH_SHORT).show()
                    return@getAddress
                }
                val map = getMapByAny()
                map["code"] = it
                map["lonLat"] = "${currentPosition!!.longitude},${currentPosition!!.latitude}"
                // Start mode sends startCityId and end mode sends endCityId, the same choice
                // callDistrict makes.
                map["siteId"] = if (startCityId.isNullOrEmpty()) {
                    endCityId
                } else {
                    startCityId
                }
                callNet(this, Api.areaMonitoring, map) {
                    val bean = gson.fromJson(it, QueryPositionBean::class.java)
                    // A data value of -1 rejects the point; any other value accepts it.
                    if (bean.data == -1) {
                        Toast.makeText(this, "您选择的地址不在服务范围内", Toast.LENGTH_SHORT).show()
                        return@callNet
                    }

                    currentPosition?.let {
                        EventBus.getDefault().post(
                            BaseEvent(
                                10028,
                                currentSiteStr,
                                it.latitude.toString(),
                                it.longitude.toString()
                            )
                        )
                        // The event is posted before leaving, so the previous screen receives the
                        // address, latitude and longitude as strings.
                        onBackPressed()
                    }
                }
            }
        }
    }

    private fun moveLisener() {
        AMapKit.addMapMoveListener(map!!, marker!!) {
            AMapKit.searchPoint(this, it.latitude, it.longitude, object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                    // A failed search (no result) counts as one with no POIs.
                    val list = poiResult?.pois ?: arrayListOf()
                    if (list.size > 0) {
                        // The position is taken from the first POI rather than the camera centre,
                        // so confirming uses the snapped point.
                        currentPosition = LatLng(list[0].latLonPoint.latitude, list[0].latLonPoint.longitude)
                        if (!isSelectFirst) {
                            tv_site.text = list[0].adName//具体地址
                            tv_site_detail.text = list[0].title//具体地址下
                        } else {
                            isSelectFirst = false
                        }

                        currentSiteStr = tv_site.text.toString() + tv_site_detail.text.toString()
                    }
                    // This closes the dialog opened when a search-page pick moves the camera, also
                    // when no POI is found.
                    dismissDialog()
                }

                override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

                }

            })
        }
    }

    private fun callDistrict() {
        val map = getMapByAny()
        map["siteId"] = if (startCityId.isNullOrEmpty()) {
            endCityId
        } else {
            startCityId
        }
        // Each entry is one shape: type 1 names an administrative area, and any other type carries
        // coordinates.
        callNet(this, Api.queryLocation, map) {
            val districtQueryBean = gson.fromJson(it, DistrictQueryBean::class.java)
            for (dataBean in districtQueryBean.data) {
                if (dataBean.type != 1) {
                    addPointList(dataBean.coordinate)
                } else {
                    //搜索

                    var searchPlace = ""
                    // The most specific non-empty name wins; for example province A, city B and an
                    // empty district give B.
                    searchPlace = if (dataBean.province.isNotEmpty()) {
                        dataBean.province
                    } else {
                        ""
                    }
                    if (dataBean.city.isNotEmpty()) {
                        searchPlace = dataBean.city
                    }
                    if (dataBean.district.isNotEmpty()) {
                        searchPlace = dataBean.district
                    }
                    searchName(searchPlace)
                }

            }
        }
    }


    /**
     * The string holds lon,lat pairs separated by semicolons. Three or more parts form a polygon,
     * exactly two form a circle (centre, then radius), and a single part draws nothing.
     */
    private fun addPointList(coordinate: String) {
        val split = coordinate.split(";")
        if (split.size > 2) {
            val mutableList = mutableListOf<LatLng>() //装本地点的经纬度
            //多边形
            for (s in split) {
                val s2 = s.split(",")
                // Parts that don't split into exactly two fields are skipped. Longitude comes
                // first, so "116.1,39.8" becomes LatLng(39.8, 116.1).
                if (s2.size == 2) {
                    val latLng = LatLng(s2[1].toDouble(), s2[0].toDouble())
                    mutableList.add(latLng)
                }
            }
            AMapKit.drawFace(this, map!!, mutableList)
            if (mutableList.size > 0) {
                // addMk creates the marker only once; for later shapes the let block just moves
                // the existing marker, so it ends on the last shape drawn.
                addMk(LatLng(mutableList[0].latitude, mutableList[0].longitude))
                marker?.let {
                    it.position = LatLng(mutableList[0].latitude, mutableList[0].longitude)
                    AMapKit.moveCamera(map!!, it!!.position)
                }
            }

        }
        //圆形
        if (split.size == 2) {
            // For "116.3,39.9;500" the centre is latitude 39.9, longitude 116.3, and 500 goes to
            // drawCricle as the radius.
            val position = LatLng(split[0].split(",")[1].toDouble(), split[0].split(",")[0].toDouble())
            AMapKit.drawCricle(this, map!!, position, split[1].toDouble())
            AMapKit.moveCamera(map!!, position)

            addMk(LatLng(position.latitude, position.longitude))
            marker?.let {
                it.position = LatLng(position.latitude, position.longitude)
                AMapKit.moveCamera(map!!, it!!.position)
            }
        }
    }

    fun searchName(str: String) {
        AMapKit.drawFenceByCity(this, str, object : GeoFenceListener {
            override fun onGeoFenceCreateFinished(
                list: MutableList<GeoFence>?,
                errorCode: Int,
                customId: String?
            ) {
                // Only error code 0 draws anything; any other code leaves the map unchanged.
                if (errorCode == 0) {
                    list?.let {
                        for (geoFence in it) {
                            // A fence can hold several point lists; each is drawn as its own face,
                            // and the camera ends on the last non-empty one.
                            for (dpointList in geoFence.pointList) {
                                AMapKit.drawFace(
                                    this@SelectStartPointActivity,
                                    map!!,
                                    AMapKit.LatByDpoint(dpointList)
                                )
                                if (dpointList.size > 0) {
                                    addMk(
                                        LatLng(
                                            dpointList[0].latitude,
                                            dpointList[0].longitude
                                        )
                                    )
                                    AMapKit.moveCamera(
                                        map!!, LatLng(
                                            dpointList[0].latitude,
                                            dpointList[0].longitude
                                        )
                                    )
                                }
                            }
                        }
                    }

                }
            }
        })
    }

    /**
     * Only the first call has any effect: it seeds currentPosition and attaches the move listener,
     * which needs both the map and the marker to be non-null.
     */
    fun addMk(lat: LatLng) {
        if (marker == null) {
            marker = AMapKit.addMarker(
                map!!,
                lat.latitude,
                lat.longitude,
                createView(R.layout.item_map_point, this),
                "12"
            )
            currentPosition = marker?.position
            moveLisener()
        }
    }

    fun getAddress(context: Context, lat: Double, lon: Double, function: (String) -> Unit) {
        val address = GeocodeSearch(context)
        // Asks for the address within 500 metres in AMap coordinates; the listener is attached
        // right after the asynchronous request is started.
        val query = RegeocodeQuery(LatLonPoint(lat, lon), 500f, GeocodeSearch.AMAP)
        address.getFromLocationAsyn(query)
        address.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                if (regeocodeResult != null) {
                    // Any code but success reports an empty city. A null result calls nothing, so
                    // the caller never hears back.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS)
                        // Only the city field of the address is passed on.
                        function(regeocodeResult.regeocodeAddress.city)
                    else
                        function("")
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
            }
        })
    }

    override fun setOnclick() {
        iv_reset_map.clickDelay {
            // Returns the camera to currentPosition, which is either the last snapped POI or the
            // initial marker point.
            AMapKit.moveCamera(map!!, currentPosition)
        }

        tv_search.setOnClickListener {
            // The type is 1 in start mode and 2 in end mode.
            startActivity<SearchSiteActivity>(
                "currentCityName" to tv_city_name.text.toString(),
                "type" to if (startCityId.isNullOrEmpty()) "2" else "1"
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // map stays null until this line runs, and every map!! elsewhere depends on it.
        map = AMapKit.initMap(savedInstanceState, map_view)
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        when (event!!.code) {
            10029 -> {
                isSelectFirst = true
                // msgthree is expected as "site,detail"; any other comma count leaves the labels
                // as they were. msg and msgTwo carry the latitude and longitude.
                val strings = event.msgthree.split(",")
                if (strings.size == 2) {
                    tv_site.text = strings[0]
                    tv_site_detail.text = strings[1]
                }
                // The dialog stays up until the POI search triggered by this camera move finishes.
                showDialog()
                AMapKit.moveCamera(map!!, LatLng(event.msg.toDouble(), event.msgTwo.toDouble()))
            }
        }
    }

    fun addFirstMarket() {}
}
