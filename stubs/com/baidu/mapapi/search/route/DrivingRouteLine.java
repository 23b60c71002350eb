// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.DrivingRouteLine (vendor download, no registry).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(LatLng startLocation, LatLng terminalLocation) {
		super(startLocation, terminalLocation);
	}
}
