// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (vendor download, no registry; the real one
// drives a map renderer). It holds the map status (centre and zoom), the markers, the "my location" data and the
// listeners. Each marker is shown as an ImageView child of the MapView at its position; tapping it calls the
// marker-click listener. A tap elsewhere on the MapView calls the map-click listener.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng target = new LatLng(0, 0);
	float zoom = 12;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** 直接切换到新的状态（无动画） */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.corner1 != null) {
			fit(update.corner1, update.corner2);
		} else {
			target = update.target;
			zoom = update.zoom;
		}
		mapView.requestLayout();
	}

	public Marker addOverlay(OverlayOptions options) {
		final Marker marker = new Marker((MarkerOptions) options);
		ImageView view = new ImageView(mapView.getContext());
		if (marker.options.icon != null) {
			view.setImageResource(marker.options.icon.resId);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		marker.view = view;
		markers.add(marker);
		mapView.addView(view, new MapViewLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, marker.options.position, 0));
		return marker;
	}

	/** 清除地图上的标注 */
	public void clear() {
		for (Marker marker : markers) {
			mapView.removeView(marker.view);
		}
		markers.clear();
	}

	// centre between the corners, largest zoom (3..19) at which both fit in the view
	private void fit(LatLng a, LatLng b) {
		target = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
		int w = mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
		int h = mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
		double spanLng = Math.abs(a.longitude - b.longitude);
		double spanLat = Math.abs(a.latitude - b.latitude);
		double scale = Math.min(spanLng > 0 ? w / spanLng : Double.MAX_VALUE, spanLat > 0 ? h / spanLat : Double.MAX_VALUE);
		double z = Math.log(scale * 360 / 256) / Math.log(2);
		zoom = (float) Math.max(3, Math.min(19, Math.floor(z)));
	}
}
