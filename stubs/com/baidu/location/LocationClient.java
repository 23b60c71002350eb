// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (vendor download, no registry; the
// real one reads the device). There is no device here: the fix comes from Java system properties, read at
// each report:
//   baidu.location.lat, baidu.location.lng          (both needed; without them there is no fix and nothing is reported)
//   baidu.location.radius                           (optional, metres, default 0)
//   baidu.location.province, .city, .cityCode, .district, .street, .streetNumber, .addrStr
//                                                   (address parts; given only when the option asks for the address)
// e.g. -Dbaidu.location.lat=39.9 -Dbaidu.location.lng=116.4 -Dbaidu.location.city=北京市 ..., or System.setProperty
// in a test before start().
// Reports go to the registered listeners on the main looper: one after start() and one per requestLocation()
// while started, then one every scan span (if the option's span is >= 1000 ms) until stop().
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final String KEY = "baidu.location.";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			if (location != null) {
				// listeners may unregister or stop the client while being told
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (started && listeners.contains(l)) {
						l.onReceiveLocation(location);
					}
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	/** 未启动时不定位 */
	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(report);
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation readFix() {
		String lat = System.getProperty(KEY + "lat");
		String lng = System.getProperty(KEY + "lng");
		if (lat == null || lng == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(lat);
		location.longitude = Double.parseDouble(lng);
		location.radius = Float.parseFloat(System.getProperty(KEY + "radius", "0"));
		if (option.isNeedAddress) {
			location.province = System.getProperty(KEY + "province");
			location.city = System.getProperty(KEY + "city");
			location.cityCode = System.getProperty(KEY + "cityCode");
			location.district = System.getProperty(KEY + "district");
			location.street = System.getProperty(KEY + "street");
			location.streetNumber = System.getProperty(KEY + "streetNumber");
			location.addrStr = System.getProperty(KEY + "addrStr");
		}
		return location;
	}
}
