// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (vendor download, no registry; the real one is a
// map renderer). A plain ViewGroup with no map drawing: it lays out its children, placing those with
// MapViewLayoutParams (markers, popups) at their map position for the BaiduMap's centre and zoom
// (256 * 2^zoom pixels per 360 degrees), the others at the top left. A view already on the map is not added again.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {

	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child.getParent() == this) {
			return;
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof MapViewLayoutParams && ((MapViewLayoutParams) lp).position != null) {
				LatLng p = ((MapViewLayoutParams) lp).position;
				left = (int) Math.round(getWidth() / 2.0 + (p.longitude - map.target.longitude) * scale()) - cw / 2;
				top = (int) Math.round(getHeight() / 2.0 - (p.latitude - map.target.latitude) * scale()) - ch
						+ ((MapViewLayoutParams) lp).yOffset;
			}
			child.layout(left, top, left + cw, top + ch);
		}
	}

	/** 点击地图（不在标注上）时通知 OnMapClickListener */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && map.mapClickListener != null) {
			double lng = map.target.longitude + (event.getX() - getWidth() / 2.0) / scale();
			double lat = map.target.latitude - (event.getY() - getHeight() / 2.0) / scale();
			map.mapClickListener.onMapClick(new LatLng(lat, lng));
		}
		return true;
	}

	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}
}
