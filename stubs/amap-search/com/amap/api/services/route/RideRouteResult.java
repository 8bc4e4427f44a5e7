// Stand-in for AMap route search: the result type of the listener's ride callback (the app only asks for driving routes).
package com.amap.api.services.route;

public class RideRouteResult {
}
