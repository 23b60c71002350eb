// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapViewLayoutParams (vendor download, no registry).
// Places a child view of the MapView with its bottom centre on a map position, moved yOffset pixels down.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends ViewGroup.LayoutParams {

	public enum ELayoutMode {
		mapMode
	}

	final LatLng position;
	final int yOffset;

	MapViewLayoutParams(int width, int height, LatLng position, int yOffset) {
		super(width, height);
		this.position = position;
		this.yOffset = yOffset;
	}

	public static class Builder {

		private int width = WRAP_CONTENT;
		private int height = WRAP_CONTENT;
		private LatLng position;
		private int yOffset;

		public Builder layoutMode(ELayoutMode mode) {
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder yOffset(int yOffset) {
			this.yOffset = yOffset;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(width, height, position, yOffset);
		}
	}
}
