// Stand-in for com.baidu.mapapi.overlayutil.OverlayManager, the overlay helper shipped with the Baidu map SDK's
// samples (vendor download, no registry). Adds a subclass's markers to a BaiduMap and fits the map to them.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected final BaiduMap baiduMap;
	private final List<Marker> markers = new ArrayList<Marker>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			markers.add(baiduMap.addOverlay(options));
		}
	}

	/** 缩放地图，使所有标注都在视野内 */
	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		double minLat = Double.MAX_VALUE, minLng = Double.MAX_VALUE;
		double maxLat = -Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (Marker marker : markers) {
			LatLng p = marker.getPosition();
			minLat = Math.min(minLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLat = Math.max(maxLat, p.latitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)));
	}
}
