/*
 * Shows teachers as markers on a Baidu map around the user's position, and lets the user open a
 * teacher's details from a popup over a marker. A LocationClient reports a fix about every five
 * seconds to myListener, which moves the my-location layer and recenters the map only on the first
 * fix. The teacher list comes from the local DAO; when the DAO returns null, an HTTP post fetches
 * it, and the success callback replaces the list and sends GET_TEACHER_MSG to mUIhanHandler, which
 * calls initMap. initMap gives each marker a zIndex equal to its position in teachers. A marker
 * click reads that zIndex back into the shared field index, which the popup filling and the popup
 * click handler then use.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherMap;
import com.zalneren.eshiwuyou.dao.TeacherMapDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.net.ILoadImage;
import com.zalneren.eshiwuyou.net.impl.ILoadImageImpl;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class MapActivity extends BaseActivity{

	/**
	 * Set to null in onDestroy, which makes myListener ignore any fix that arrives after the map
	 * is destroyed.
	 */
	public MapView mapView = null;
	public BaiduMap mBaiduMap = null;
	public LocationClient locationClient = null;
	private Button btn_seachmsg;
	private TextView tv_back;
	/**
	 * True until the first fix recenters the map, so later fixes move only the location dot and
	 * leave the user's panning alone.
	 */
	boolean isFirstLoc = true;
	/**
	 * Positions in this list are the marker zIndex values. After a network load it is an
	 * Arrays.asList view, so it cannot grow or shrink.
	 */
	private List<TeacherMap> teachers;
	private String subject;
	private String district;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String disorder;
	/**
	 * Position in teachers of the last clicked marker, shared by initPopDate and the popup's click
	 * handler.
	 */
	private int index;
	private View popView;
	private PopupWindow subPop;
	

	private static final int GET_TEACHER_MSG = 1000;

	/**
	 * Location updates are stopped and the layer is disabled while the map is still alive; mapView
	 * is nulled last so that late fixes are dropped.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		locationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		mapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
	}

	/**
	 * 
	 * 功能说明: 设置定位属性
	 */
	private void setLocationOption() {
		// GPS on, high accuracy, bd09ll coordinates and a 5000 ms scan span, so onReceiveLocation
		// fires roughly every five seconds while the client runs.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式，可选精确模式，低功耗模式
		option.setCoorType("bd09ll");// 返回地址类型
		option.setScanSpan(5000);// 设置发起定位请求间隔，单位毫秒
		option.setIsNeedAddress(true);// 设置是否需要最新版本的地址信息
		option.setNeedDeviceDirect(true); // 设置是否需要设备方向
		locationClient.setLocOption(option);// 设置定位属性

	}

	
	@Override
	public void setContentLayout() {
		// The map SDK has to be initialized before the layout that contains the MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		
		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		district = intent.getStringExtra("district");
		disorder = intent.getStringExtra("disorder");
	}

	@Override
	public void findViewById() {
		// 拿到百度地图中我们设置的mapview
		mapView = (MapView) findViewById(R.id.mapView);
		// 创建BaiduMap
		mBaiduMap = mapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		locationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		locationClient.registerLocationListener(myListener);
		// 设置定位的时间间隔5秒
		setLocationOption();
		// Started only after the listener and options are set, so the first fix already uses them.
		locationClient.start();// 启动定位

		tv_back = (TextView) findViewById(R.id.tv_back);
	}

	/**
	 * 
	 * 
	 * 功能说明:定义监听 将获取到的地理位置信息显示在百度地图上
	 */

	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			// The direction is the fixed value 100, not the device heading; the accuracy radius is
			// in metres.
			MyLocationData locData = new MyLocationData.Builder()// 定制数据格式
					.accuracy(location.getRadius())// 设置精度信息，radius为精度半径，单位为米
					.direction(100)//设置显示方向
					.latitude(location.getLatitude())// 设置坐标维度
							.longitude(location.getLongitude()).build();
			
			//将所获取到的位置信息更新到百度地图上
			mBaiduMap.setMyLocationData(locData);
			// On the first fix only, center on it at zoom 13 and then clear the flag.
			if (isFirstLoc) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,13);
				mBaiduMap.animateMapStatus(u);
				isFirstLoc = false;
			}
		}
	};
	

	BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
		/**
		 * marker点击时调用此方法，弹窗显示老师信息
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			Log.i("locationmap", "onMarkerClick");
			// initMap set each marker's zIndex to its list position, so the zIndex works as an
			// index; for example, the marker with zIndex 2 shows teachers.get(2). Lat and lng are
			// strings, and Double.parseDouble throws on non-numeric text.
			index = marker.getZIndex();
			TeacherMap t = teachers.get(index);
			double lat = Double.parseDouble(t.getLat());
			double lng = Double.parseDouble(t.getLng());
			click(lat,lng);
			// Returning true consumes the click, so the map does no default handling of the
			// marker.
			return true;
		}
	};
	
	BaiduMap.OnMapClickListener listener2 = new BaiduMap.OnMapClickListener() {
		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			return false;
		}
		
		/**
		 * 点击地图时隐藏老师信息弹窗
		 */
		@Override
		public void onMapClick(LatLng arg0) {
			// A tap on empty map hides the popup; the null check covers taps before initPopview
			// has run.
			if (popView != null && popView.getVisibility() == View.VISIBLE) {
				popView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void initWidgets() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.teacher_default_avatar)
				.showImageForEmptyUri(R.drawable.teacher_default_avatar)
				.showImageOnFail(R.drawable.teacher_default_avatar).build();
		imageLoader = ImageLoader.getInstance();
		//将老师数据加载到地图中
		initTeacher();
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//如果所获取到的经纬度不为空
		if (Consts.CUR_LAT != 0 && Consts.CUR_LNG != 0) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Consts.CUR_LAT,Consts.CUR_LNG),13);
			mBaiduMap.animateMapStatus(u);
		}
		// Runs after initTeacher, so popView stays null until this point; the map click listener
		// checks for that.
		initPopview();
	}

	private void initTeacher() {
		// Only a null result triggers the network load. An empty list goes straight to initMap and
		// places no markers.
		TeacherMapDao teacherMapDao = new TeacherMapDao(DatabaseHelper.getDatabaseHelper().getTeacherMapDao());
		teachers = teacherMapDao.getAll();
		if (teachers == null) {
			// A placeholder that keeps teachers non-null until the response replaces it.
			teachers = new ArrayList<TeacherMap>();
			getTeachers();
		}else {
			initMap();
		}
	}
	

	private void getTeachers() {
		RequestParams params = new RequestParams();
		params.put("province", Consts.CUR_PROVINCE);
		params.put("city", Consts.CUR_CITY);
		params.put("lat", String.valueOf(Consts.CUR_LAT));
		params.put("lng", String.valueOf(Consts.CUR_LNG));
		// Asks the server for teachers whose distance falls between these two bounds from the
		// current coordinates.
		params.put("distance1", "0");
		params.put("distance2", "100000");
		
		Log.i("map", "params = " + params.toString());
		
		try {
			EJiaJiaoHttpClient.httpPost("/i/teacher_list_map.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							super.onSuccess(arg0, arg1, arg2);
							System.err.println("-----onSuccess-----"
									+ new String(arg2));
							// The TypeToken keeps the generic type EJiaJiaoResponse<TeacherMap[]>
							// so the JSON can be parsed into it.
							Type type = new TypeToken<EJiaJiaoResponse<TeacherMap[]>>() {
							}.getType();
							EJiaJiaoResponse<TeacherMap[]> eJiaJiaoResponse = JsonUtils
									.json2bean(arg2, type);
							// A response code of 1 means success. Any other code, or a body that
							// does not parse, leaves the list empty and places no markers.
							if (eJiaJiaoResponse != null
									&& 1 == eJiaJiaoResponse.getCode()) {
								TeacherMap[] teacherArr = eJiaJiaoResponse.getData();
								// The array order defines the marker indices. Marker creation is
								// then handed to mUIhanHandler through GET_TEACHER_MSG.
								teachers = Arrays.asList(teacherArr);
								Message message = mUIhanHandler.obtainMessage();
								message.what = GET_TEACHER_MSG;
								
								
								System.out.println("data = " + eJiaJiaoResponse.getData().toString());
								mUIhanHandler.sendMessage(message);
							}
						}

						@Override
						public void onRetry() {
							super.onRetry();
							Toast.makeText(mContext, "您的网络状况不好，请稍后再试。。",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
							Toast.makeText(mContext, "您的网络状况不好，请稍后再试。。",
									Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(mContext, "您的网络异常，请稍后再试。。", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void initMap() {
		// Centers at zoom 12 on the stored current coordinates before the markers are placed.
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(
						new LatLng(Double.valueOf(Consts.CUR_LAT), Double
								.valueOf(Consts.CUR_LNG)), 12);
		mBaiduMap.animateMapStatus(u);

		//在地图上标注每个老师所在的地点
		if (teachers != null) {
			// The loop counter i becomes the marker zIndex, and onMarkerClick reads it back to
			// find the teacher.
			for (int i = 0; i < teachers.size(); i++) {

				LatLng point2 = new LatLng(Double.valueOf(teachers.get(i)
						.getLat()), Double.valueOf(teachers.get(i).getLng()));
				BitmapDescriptor bitmap2 = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding);
				OverlayOptions option2 = new MarkerOptions().position(point2)
						.icon(bitmap2).zIndex(i);
				mBaiduMap.addOverlay(option2);
			}
		}
		
		//设置该地图的监听器
		mBaiduMap.setOnMarkerClickListener(listener);
		mBaiduMap.setOnMapClickListener(listener2);
	}

	private void initPopview() {
		// Inflated without a parent; the MapView becomes the parent on the next line.
		popView = getLayoutInflater().inflate(R.layout.view_map_popwin, null);
		// 定义悬浮式View的属性
		mapView.addView(popView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_teacherName = (TextView) popView.findViewById(R.id.tv_teacherName);
		tv_subject1 = (TextView) popView.findViewById(R.id.tv_subject1);
		tv_subject2 = (TextView) popView.findViewById(R.id.tv_subject2);
		tv_subject3 = (TextView) popView.findViewById(R.id.tv_subject3);
		tv_address = (TextView) popView.findViewById(R.id.tv_address);
		iv_avatar = (RoundAngleImageView) popView.findViewById(R.id.iv_avatar);
		LinearLayout ll = (LinearLayout) popView.findViewById(R.id.ll_mappop);
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到老师详细信息中
				TeacherMap teacher = teachers.get(index);
				String teacherid = teacher.getTeacherid();
				String teacherSmallLogo = teacher.getUserlogo_small();
				Intent intent = new Intent(MapActivity.this,TeacherDetailsActivity.class);
				intent.putExtra("teacherid", teacherid);
				// The same teacher id is passed under both keys.
				intent.putExtra("teacher_userid", teacherid);
				intent.putExtra("teacherSmallLogo", teacherSmallLogo);
				startActivity(intent);
			}
		});
		//设置该视图到地图上
		if (popView.getParent() == null) {
			mapView.addView(popView);
		}
		//设置为不可见
		popView.setVisibility(View.GONE);
	}
	
	/**
	 * 当点击到老师所在位置时，就将该popview设置为可见
	 * @param lat
	 * @param lng
	 */
	private void click(double lat,double lng){
		popView.getLayoutParams();
		// 坐标
		LatLng pt = new LatLng(lat, lng);

		//处理该界面的布局
		MapViewLayoutParams.Builder lp = new MapViewLayoutParams.Builder();
		// mapMode ties the popup to a map coordinate so it moves with the map; a yOffset of -80
		// lifts it above the marker icon.
		lp.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
		lp.position(pt);
		lp.yOffset(-80);
		lp.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width(ViewGroup.LayoutParams.FILL_PARENT);

		MapViewLayoutParams mp = lp.build();

		mapView.updateViewLayout(popView, mp);
		popView.setVisibility(View.VISIBLE);
		
		// Fills in the teacher data after the popup is shown, then centers the map on the teacher
		// at zoom 13.
		initPopDate(popView);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(pt, 13);
		mBaiduMap.animateMapStatus(u);
	}
	
	TextView tv_teacherName;
	TextView tv_subject1;
	TextView tv_subject2;
	TextView tv_subject3;
	TextView tv_address;
	RoundAngleImageView iv_avatar;
	
	private void initPopDate(View view){
		tv_teacherName = (TextView) view.findViewById(R.id.tv_teacherName);
		tv_subject1 = (TextView) view.findViewById(R.id.tv_subject1);
		tv_subject2 = (TextView) view.findViewById(R.id.tv_subject2);
		tv_subject3 = (TextView) view.findViewById(R.id.tv_subject3);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		iv_avatar = (RoundAngleImageView) view.findViewById(R.id.iv_avatar);
		
		// Relies on index having been set by onMarkerClick just before this call.
		TeacherMap t = teachers.get(index);
		tv_teacherName.setText(t.getNickname());
		tv_address.setText(t.getAddress());
		showSub(tv_subject1,t.getSubject1());
		showSub(tv_subject2,t.getSubject2());
		showSub(tv_subject3,t.getSubject3());
		// Shows the default avatar while loading, when the URL is empty, and when loading fails.
		imageLoader.displayImage(t.getUserlogo_small(), iv_avatar, options);
		Log.i("map", "teacher = " + t.toString());
	}
	
	private void showSub(TextView tv,String sub){
		// A null or empty subject hides its row. A value such as "80" is shown as "80元 /小时".
		if (sub != null && !sub.equals("")) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(getSubStr(sub));
		}else {
			tv.setVisibility(View.GONE);
		}
	}
	
	private String getSubStr(String sub){
		return sub+"元 /小时";
	}
	private File cache;
	private MyReceiver receiver;
	/**
	 * Downloads the image on a background thread into a "cache" folder on external storage, then
	 * broadcasts the resulting Uri with action "android.intent.action.image" for MyReceiver to
	 * show.
	 */
	private void loadImage(final String path) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 判断当前消息所携带的what是否为正确的值
				if(msg.what == 1) {
					// 把消息所携带的数据获取出来,使用页面控件把图片显示出来
					iv_avatar.setImageURI((Uri)msg.obj);
					Toast.makeText(mContext, "uri = "+msg.obj, Toast.LENGTH_LONG).show();
				}
			}
		};
		
		//子线程当中做网络访问请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				ILoadImage loadImage = new ILoadImageImpl();
				cache = new File(Environment
						.getExternalStorageDirectory(), "cache");
				// The cache folder is created on first use.
				if(!cache.exists()) {
					cache.mkdirs();
				}
				try {
					//把图片保存在该缓存目录,然后通过广播发送缓存之后的路径
					Uri uri = loadImage.getImage(path, cache);
					Log.i("locationmap", "uri = "+uri+",logo = "+path);
					//发送广播
					Intent intent = new Intent();
					intent.putExtra("uri", uri);
					intent.setAction("android.intent.action.image");
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 接收到广播之后的操作
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the Uri that loadImage stored under the "uri" extra.
			Uri uri = (Uri) intent.getExtras().get("uri");
			iv_avatar.setImageURI(uri);
			Toast.makeText(mContext, "uri = "+uri, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 老师数据获取完成后在地图上标注
	 */
	private Handler mUIhanHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TEACHER_MSG:
				if (teachers != null) {
					initMap();
				}
				break;
			}

		};
	};
}
