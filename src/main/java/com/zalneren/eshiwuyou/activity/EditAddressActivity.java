/*
 * Lets a teacher enter a building name for their teaching address and saves it to the local
 * TeacherBasic record. While the screen is open, a Baidu LocationClient asks for a fix every five
 * seconds. Each fix is copied into static Consts fields and into the same record, and the street
 * address is shown on screen. The client is created in setContentLayout and started in
 * initWidgets; it is stopped in onPause, restarted in onResume and stopped again in onDestroy.
 * Pressing done saves the building, returns RESULT_OK and closes.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherBasic;
import com.zalneren.eshiwuyou.dao.TeacherBasicDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.UserUtils;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_toteacher_title;
	private Button btn_toteacher_next;
	private ImageButton btn_toteacher_back;
	private Button btn_location;
	private EditText et_teachplace;
	private TeacherBasic teacher;
	private String address;
	private String building;
	private int state = 0;
	public LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private String locStreet = "";
	private TextView tv_autoLoc;
	public static BDLocation mBDLocation;

	/**
	 * The result picks the location mode in getMyLocation.
	 */
	private boolean isGpsEnabled() {
		LocationManager alm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		return alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	private void getMyLocation() {
		LocationClientOption option = new LocationClientOption();
		// With GPS on, high-accuracy mode is used; otherwise battery-saving mode is used.
		if (isGpsEnabled()) {
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		} else {
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		}
		// Requests coordinates in the GCJ-02 system.
		option.setCoorType("gcj02");
		option.setScanSpan(5000); // 周期性发起定位，每五秒一次
		// Asking for address data is what lets the listener read the city, street and full address
		// string from each fix.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// The listener is registered before the client starts, so the fixes it produces reach
		// myListener.
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.requestLocation();
		mLocationClient.start();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_address);
		// Makes sure a TeacherBasic row exists; if none does, a new one carrying the session id is
		// added, so the listener and the done button always have a record to update.
		TeacherBasicDao basicDao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		teacher = basicDao.getTeacherBasic();
		if (teacher == null) {
			System.out.println("..............");
			teacher = new TeacherBasic();
			teacher.setSession_id(UserUtils.getInstance().getSessionId());
			basicDao.add(teacher);
		}
		// The client uses the application context and must exist before initWidgets calls
		// getMyLocation.
		mLocationClient = new LocationClient(getApplicationContext());
	}

	@Override
	public void findViewById() {
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("设置地址");
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
		btn_location = (Button) findViewById(R.id.btn_location);
		btn_location.setOnClickListener(this);
		tv_autoLoc=(TextView) findViewById(R.id.tv_autoLoc);
		tv_autoLoc.setText("正在定位。。。。");
		et_teachplace = (EditText) findViewById(R.id.et_teachplace);
		Intent intent = getIntent();
		String str = intent.getStringExtra("text");
		// Text counts as absent when it is null, empty or the literal "null"; in that case only
		// the hint is shown.
		if (str != null && !str.equals("") && !str.equals("null")) {
			et_teachplace.setText(str);
		} else {
			et_teachplace.setHint("小区或商厦名");
		}
	}

	@Override
	public void initWidgets() {
		// 获取地址定位
		getMyLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击地址定位
		case R.id.btn_location:
			// Shows nothing until at least one fix has set address.
			if (address != null) {
				tv_autoLoc.setText("当前街道： " + address);
			}
			break;
		case R.id.btn_toteacher_next:
			building = et_teachplace.getText().toString().trim();
			// The trimmed text must be non-empty; otherwise a toast asks for an address and the
			// screen stays open.
			if (building != null && !building.equals("")) {
				TeacherBasicDao basicDao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
				// The record is read again so the province, city, district and street written by
				// the listener are kept when the building is saved.
				teacher = basicDao.getTeacherBasic();
				teacher.setBuilding(building);
				basicDao.update(teacher);

				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			} else {
				Toast.makeText(mContext, "地址不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_toteacher_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix without a city is treated as a failure. With a five-second scan span, repeated
			// failures show this toast again on each fix.
			if (location != null && location.getCity() != null) {
				// The city code is overwritten only when the city name changes.
				if (!Consts.CUR_CITY.equals(location.getCity())) {
					Consts.CUR_CITY = location.getCity();
					Consts.CUR_CITY_CODE = location.getCityCode();
				}
				Consts.addrStr = location.getAddrStr();
				Consts.CUR_STREET = location.getStreet();
				System.out.println("address = " + location.getAddrStr());
				Consts.CUR_LAT = location.getLatitude();
				Consts.CUR_LNG = location.getLongitude();
				Consts.CUR_PROVINCE = location.getProvince();
				Consts.CUR_DISTRICT = location.getDistrict();
				Consts.CUR_STREET_NUMBER = location.getStreetNumber();

				/** 保存地址信息到本地 */
				teacher.setProvince(location.getProvince());
				teacher.setCity(location.getCity());
				teacher.setDistrict(location.getDistrict());
				teacher.setStreet(location.getStreet());

				// Every successful fix writes the record, so the stored location follows the
				// latest fix.
				TeacherBasicDao basicDao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
				basicDao.update(teacher);

				// Saved so the location button can show the last known address again.
				address = location.getAddrStr();
				tv_autoLoc.setText("当前街道：" + address);
			} else {
				Toast.makeText(mContext, "定位失败，请手动填写详细地址", Toast.LENGTH_LONG).show();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onPause() {
		// Stopping here ends the periodic fixes while the screen is in the background.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the periodic fixes stopped in onPause.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	protected void onDestroy() {
		// Stops the client in case the screen is destroyed while it is still running.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
