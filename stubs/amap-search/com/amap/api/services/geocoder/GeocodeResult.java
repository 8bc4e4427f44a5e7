// Stand-in for AMap geocoding: the forward-geocoding result type of the listener (the app makes no forward geocoding).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
