// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.RouteLine (vendor download, no registry): a route from a start to an end point.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

	private final LatLng startLocation;
	private final LatLng terminalLocation;

	protected RouteLine(LatLng startLocation, LatLng terminalLocation) {
		this.startLocation = startLocation;
		this.terminalLocation = terminalLocation;
	}

	public LatLng getStartLocation() {
		return startLocation;
	}

	public LatLng getTerminalLocation() {
		return terminalLocation;
	}
}
