package com.lanviren.driver.addorder

import android.os.Handler
import android.os.Looper
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Test shadow of the AMap map: under Robolectric it draws nothing and drops its camera listener.
 * This one keeps the listener and reports camera moves as a device does after a drag or an
 * animated move, so the app's own listener runs.
 */
@Implements(AMap::class)
class ShadowAMap {
    private var listener: AMap.OnCameraChangeListener? = null

    @Implementation
    fun setOnCameraChangeListener(l: AMap.OnCameraChangeListener?) {
        listener = l
    }

    @Implementation
    fun animateCamera(update: CameraUpdate) {
        // Only updates that carry a full camera position are reported; any other update reaches no
        // listener.
        update.cameraUpdateFactoryDelegate.cameraPosition?.let { moved(it) }
    }

    /** A finger drags the map until its centre is at [to]. */
    fun drag(to: LatLng) = moved(CameraPosition(to, 16f, 0f, 0f))

    /**
     * Posting to the main looper delivers the move when the test idles, not inside the call. Both
     * the change and the finish callbacks get the same position.
     */
    private fun moved(p: CameraPosition) = Handler(Looper.getMainLooper()).post {
        listener?.onCameraChange(p)
        listener?.onCameraChangeFinish(p)
    }
}
