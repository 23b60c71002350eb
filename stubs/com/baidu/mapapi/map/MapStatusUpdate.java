// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (vendor download, no registry).
// Either a target with a zoom level, or two corners that the map fits into its size.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	LatLng target;
	float zoom;
	LatLng corner1;
	LatLng corner2;
}
