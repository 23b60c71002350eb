// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.RoutePlanSearch (vendor download, no registry;
// the real one asks a route server). A driving search always answers, through the listener on the main looper,
// with one route made of the start and end nodes it was given.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		lines.add(new DrivingRouteLine(option.from.location, option.to.location));
		final DrivingRouteResult result = new DrivingRouteResult(lines);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
