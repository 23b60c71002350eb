// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (vendor download, no registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.target = target;
		u.zoom = zoom;
		return u;
	}

	/** 用于 overlayutil.OverlayManager.zoomToSpan：让两个角点都在地图内 */
	public static MapStatusUpdate newLatLngBounds(LatLng corner1, LatLng corner2) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.corner1 = corner1;
		u.corner2 = corner2;
		return u;
	}
}
