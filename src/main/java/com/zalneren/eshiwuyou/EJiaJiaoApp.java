/*
 * Sets up process-wide services when the app starts: image loading, the data-loading service, the
 * chat SDK, the last stored location copied into Consts, the subject list, and then repeated
 * location updates. Each fix goes to MyLocationListenner. A fix within 0.5 of the stored position
 * stops updates, and fetches teacher map data only if the local table is empty. A farther fix is
 * saved, reloaded into Consts, triggers a background teacher map fetch and a one-time broadcast,
 * and then stops updates. mInstance gives static access to the running app.
 */
package com.zalneren.eshiwuyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalneren.eshiwuyou.bean.TeacherMap;
import com.zalneren.eshiwuyou.bean.UserLocation;
import com.zalneren.eshiwuyou.dao.LocationDao;
import com.zalneren.eshiwuyou.dao.TeacherMapDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.huanxin.applib.EJiajiaoHXSDKHelper;
import com.zalneren.eshiwuyou.huanxin.applib.HXSDKHelper;
import com.zalneren.eshiwuyou.service.LoadDataService;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.LonLatUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class EJiaJiaoApp extends Application {
	/**
	 * Set at the start of onCreate, so getInstance returns null before then.
	 */
	private static EJiaJiaoApp mInstance = null;
	private static final String TAG = "EJiaJiaoApp";
	/**
	 * Static and reset to null by closeLocation, so code using it must check for null.
	 */
	public static LocationClient mLocationClient = null;
	public static BDLocation mBDLocation;
	private MyLocationListenner myListener = new MyLocationListenner();
	public List<Activity> activityList;
	/**
	 * Only ever moves from 0 to 1, so the location broadcast is sent at most once per process.
	 */
	private int flag = 0;
	private HXSDKHelper hxsdkHelper = new EJiajiaoHXSDKHelper();

	public static EJiaJiaoApp getInstance() {
		return mInstance;
	}


	@Override
	public void onCreate() {
		// Assigned before imgLoaderCfg runs, because that method uses mInstance as the Context for
		// starting the service.
		mInstance = this;
		super.onCreate();
		activityList = new ArrayList<Activity>();
		imgLoaderCfg();
		initChatSdk(getApplicationContext());
		// Must run before getMyLocation so the listener compares fixes against the stored position
		// rather than the defaults in Consts.
		initConstsLoction();
		EjiajiaoUtils.getSubjectList();
		getMyLocation();

	}

	private void imgLoaderCfg() {
		// Memory cache is capped at 4*1024*1024 = 4194304 bytes, and LIFO order loads the most
		// recently requested images first. Five loader threads run at NORM_PRIORITY - 1 = 4.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024)) // max 4 M
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5
																		// 加密
				.threadPoolSize(5) // image load threads pool size
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(configuration);

		startService(new Intent(mInstance, LoadDataService.class));
	}


	/**
	 * 接收定位坐标
	 */
	public void getMyLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		// The mode is chosen from the GPS provider state at this moment and is not checked again
		// while updates run.
		boolean isGPS = isGpsEnabled();
		// 判断GPS是否开启
		if (isGPS) {
			// 如果开启，使用高精度定位
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			Log.i("myLocation", "=================== = Hight_Accuracy");
		} else {
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			Log.i("myLocation", "=================== = Battery_Saving");
		}

		option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
		// With a 5000 ms span the client keeps delivering fixes every five seconds until
		// closeLocation stops it.
		option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener); //注册监听函数
		mLocationClient.requestLocation();
		mLocationClient.start();
		Log.i("myLocation", "=================== = start");
	}

	public void closeLocation() {

		// Acts only on a started client. Afterwards the static field is null, so a second call
		// does nothing, and restarting updates needs a new getMyLocation call.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			if (myListener != null) {
				mLocationClient.unRegisterLocationListener(myListener);
			}
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	/**
	 * 判断GPS是否开启
	 */
	private boolean isGpsEnabled() {
		LocationManager alm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 初始化位置信息
	 */
	private void initConstsLoction() {
		// Only the first stored row is used; when no row exists, Consts keeps its current values.
		LocationDao locationDao = new LocationDao(DatabaseHelper.getDatabaseHelper().getLocationDao());
		List<UserLocation> locationList = locationDao.getAll();
		UserLocation location;
		if (locationList != null && locationList.size() > 0) {
			location = locationList.get(0);
			Log.i("myLocation", "location2 = " + location.toString());

			if (location != null) {
				Consts.CUR_CITY = location.getCity();
				Consts.CUR_CITY_CODE = location.getCityCode();
				// Latitude and longitude are stored as strings (the listener writes them by string
				// concatenation) and are parsed back to double here.
				Consts.CUR_LAT = Double.parseDouble(location.getLat());
				Consts.CUR_LNG = Double.parseDouble(location.getLng());
				Consts.CUR_PROVINCE = location.getProvince();
				Consts.CUR_DISTRICT = location.getDistrict();
				Consts.CUR_STREET = location.getStreet();
				Consts.CUR_STREET_NUMBER = location.getStreetNumber();
				Consts.addrStr = location.getAddress();
			}
		} else {
			Log.i("myLocation", "location333333333333333333 = ");
		}
	}

	/**
	 * 获取位置
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("myLocation", "=================== = location");

			// Fixes without a city are ignored, so updates keep running until a usable fix
			// arrives.
			if (location != null && null != location.getCity()) {
				// Longitude comes before latitude in each pair passed to getDistance.
				double distance = LonLatUtils.getDistance(Consts.CUR_LNG, Consts.CUR_LAT, location.getLongitude(), location.getLatitude());
				Log.i("myLocation", "=================== = distance = " + distance);
				// For example, a fix identical to the stored position gives distance 0, so updates
				// stop without saving anything.
				if (distance <= 0.5) {
					closeLocation();

					TeacherMapDao teacherMapDao = new TeacherMapDao(DatabaseHelper.getDatabaseHelper().getTeacherMapDao());
					List<TeacherMap> list = teacherMapDao.getAll();
					// Teacher map data is fetched in the background only when nothing is cached
					// locally.
					if (list == null || list.size() == 0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								EjiajiaoUtils.getTeacherMapList();
							}
						}).start();
					}

				} else {
					LocationDao locationDao = new LocationDao(DatabaseHelper.getDatabaseHelper().getLocationDao());
					UserLocation location2 = new UserLocation();
					location2.setCity(location.getCity());
					location2.setAddress(location.getAddrStr());
					location2.setDistrict(location.getDistrict());
					location2.setStreet(location.getStreet());
					location2.setLat(location.getLatitude() + "");
					location2.setLng(location.getLongitude() + "");
					location2.setStreetNumber(location.getStreetNumber());
					location2.setCityCode(location.getCityCode());
					location2.setProvince(location.getProvince());
					// Every saved record uses the same location_id "1".
					location2.setLocation_id("1");
					locationDao.add(location2);

					Log.i("myLocation", "location = " + location2.toString());
					// Reloads the stored rows into Consts, so this fix becomes the reference point
					// for later distance checks.
					initConstsLoction();
					Intent intent = new Intent();
					Log.i("myLocation", "=================== = address" + location2.getAddress());
					intent.putExtra("address", location.getAddrStr());
					intent.putExtra("city", location.getCity());
					intent.putExtra("lat", location.getLatitude());
					intent.putExtra("lng", location.getLongitude());
					// Receivers listening for this custom action get the address, city and
					// coordinates of the first far fix.
					intent.setAction("android.intent.action.mylocation");
					Log.i("myLocation", "city = " + Consts.CUR_CITY + ", address = " + Consts.addrStr);

					// Unlike the near branch, this fetch runs whether or not teacher data is
					// already cached.
					new Thread(new Runnable() {
						@Override
						public void run() {
							EjiajiaoUtils.getTeacherMapList();
						}
					}).start();

					if (location != null && null != location.getCity()) {
						// Only the first far fix of the process is broadcast; later ones are saved
						// without notifying anyone.
						if (flag == 0) {
							flag = 1;
							Log.i("myLocation", "=================== = ");
							sendBroadcast(intent);
							Log.i("myLocation", "------------------------ = ");
						}

						// Stops updates once a far fix has been saved, which ends location
						// tracking until getMyLocation is called again.
						closeLocation();
					}
				}
			}
		}


		/**
		 * Empty, so nothing happens when points of interest are delivered.
		 */
		public void onReceivePoi(BDLocation arg0) {

		}

	}

	private void initChatSdk(Context context) {
		// Hands chat SDK setup to the EJiajiaoHXSDKHelper instance created when this app object
		// was built.
		hxsdkHelper.onInit(context);
	}
}
