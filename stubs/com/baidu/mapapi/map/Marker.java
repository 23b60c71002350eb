// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (vendor download, no registry).
// A marker keeps the options it was added with; BaiduMap shows it as a child view of the MapView.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	final MarkerOptions options;
	View view;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public int getZIndex() {
		return options.zIndex;
	}
}
