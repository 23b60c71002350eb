// Stand-in for com.baidu.mapapi.overlayutil.DrivingRouteOverlay, the overlay helper shipped with the Baidu map
// SDK's samples (vendor download, no registry). Shows a driving route as a start and an end marker, with the icons
// a subclass gives through getStartMarker()/getTerminalMarker().
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (route != null) {
			list.add(new MarkerOptions().position(route.getStartLocation()).icon(getStartMarker()));
			list.add(new MarkerOptions().position(route.getTerminalLocation()).icon(getTerminalMarker()));
		}
		return list;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
