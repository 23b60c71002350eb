/*
 * Shows a Baidu map with a driving route from a fixed current position held in Consts to a
 * teacher's location passed in the intent as the "teacher" extra. setContentLayout starts the map
 * SDK before inflating the layout. findViewById takes the map, registers this activity for map
 * clicks and route results, and centres on the current position at zoom 13. initWidgets reads the
 * teacher, prepares avatar loading and starts the route search. When the driving result arrives,
 * the first route line is drawn and the map zooms to fit it. The map view follows the activity's
 * pause, resume and destroy, and the route search is released on destroy.
 */
package com.zalneren.eshiwuyou.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherDetails;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeacherDetailMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	TextView tv_teacherName,tv_subject1,tv_subject2,tv_subject3,tv_address;
	private TextView tv_back;
	RoundAngleImageView iv_avatar;
	
	MapView mMapView = null;    // 地图View
	BaiduMap mBaidumap = null;
	// 搜索相关
	RoutePlanSearch mSearch = null;    // 搜索模块，也可去掉地图模块独立使用	
	
	int nodeIndex = -1; 	// 节点索引,供浏览节点时使用
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	
	/**
	 * While true, the route overlay uses the app's own start and end drawables; when false, both
	 * marker getters return null.
	 */
	boolean useDefaultIcon = true;
	private TextView popupText = null; // 泡泡view
	
	private TeacherDetails teacherInfo;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	@Override
	public void setContentLayout() {
		//初始化百度地图
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_teacherdetail_map);
	}

	@Override
	public void findViewById() {
		tv_back = (TextView)findViewById(R.id.tv_back);
		
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.mapView);
		// initWidgets and SearchButtonProcess use this field, so findViewById has to run before
		// them.
		mBaidumap = mMapView.getMap();
        // 地图点击事件处理
		mBaidumap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		
		
		// Initial view before any route exists; a successful route result later replaces it with
		// zoomToSpan.
		MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(new LatLng(Consts.CUR_LAT, Consts.CUR_LNG),
                		13);
		mBaidumap.animateMapStatus(u);
	}

	@Override
	public void initWidgets() throws Exception {
		
		// May be null; SearchButtonProcess checks for that before searching.
		teacherInfo = (TeacherDetails)getIntent().getSerializableExtra("teacher");
		
		// The default avatar is shown while loading, for an empty URI, and when loading fails.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.teacher_default_avatar)
		.showImageForEmptyUri(R.drawable.teacher_default_avatar)
		.showImageOnFail(R.drawable.teacher_default_avatar)
		.build();

		imageLoader = ImageLoader.getInstance();
		
		// Once a route is drawn, the route overlay replaces this as the marker listener, so the
		// teacher popup only responds before then.
		mBaidumap.setOnMarkerClickListener(listener);
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Runs last because the search needs the teacherInfo read above.
		SearchButtonProcess();
		
	}
	
	////////////////////////////////////////////////////////////////////////////
	/// 驾车参数 \\\\\\\\
	////////////////////////////////////////////////////////////////////////////
	/**
	 * 发起路线规划搜索示例
	 */
	public void SearchButtonProcess() {
		// 重置浏览节点的路线数据
		route = null;
		// Removes overlays from any earlier search before a new route is requested.
		mBaidumap.clear();
		// 处理搜索按钮响应
		// 设置起终点信息，对于tranist search 来说，城市名无意义
		LatLng stll = new LatLng(Consts.CUR_LAT, Consts.CUR_LNG);
		PlanNode stNode =PlanNode.withLocation(stll);
		
		// A latitude of exactly 0 counts as a missing location, whatever the longitude is; no
		// search is sent in that case.
		if (teacherInfo == null || teacherInfo.getLat() == 0.0f) {
			Toast.makeText(mContext, "未获取老师准确地址，请重试！", Toast.LENGTH_LONG).show();
			return;
		}
		
		LatLng enll = new LatLng(teacherInfo.getLat(), teacherInfo.getLng());
		PlanNode enNode = PlanNode.withLocation(enll);
		
		// The result arrives asynchronously in onGetDrivingRouteResult.
		mSearch.drivingSearch((new DrivingRoutePlanOption())
		.from(stNode)
		.to(enNode));
	
	}
	
	// 点击标记时显示老师信息
	BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			Log.i("locationmap", "onMarkerClick");
			// Uses the teacher's coordinates whichever marker was tapped.
			double lat = teacherInfo.getLat();
			double lng = teacherInfo.getLng();
			click(lat, lng);
			// Returning true marks the marker click as handled.
			return true;
		}
	};
	
	private View popView;
	
	/**
	 * Anchors popView in map coordinates at the given point, 80 pixels above it at full width. It
	 * then fills in the teacher data and recentres the map at zoom 13.
	 */
	private void click(double lat, double lng) {
		popView.getLayoutParams();
		// 设置popView 地理位置
		LatLng pt = new LatLng(lat, lng);
		MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
		builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
		builder.position(pt);
		builder.yOffset(-80);
		builder.height(MapViewLayoutParams.WRAP_CONTENT);
		builder.width(MapViewLayoutParams.MATCH_PARENT);
		
		MapViewLayoutParams mp = builder.build();
		mMapView.updateViewLayout(popView, mp);
		// 显示popupView
		popView.setVisibility(View.VISIBLE);
		
		initPopDate(popView);
		
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(pt,13);
		mBaidumap.animateMapStatus(u);
		
	}
	
    private void initPopDate(View parent)
    {
    	// Views are looked up inside the given parent on every call, then filled from teacherInfo.
    	tv_teacherName = (TextView)parent.findViewById(R.id.tv_teacherName);
    	tv_subject1 = (TextView)parent.findViewById(R.id.tv_subject1);
    	tv_subject2 = (TextView)parent.findViewById(R.id.tv_subject2);
    	tv_subject3 = (TextView)parent.findViewById(R.id.tv_subject3);
    	tv_address = (TextView)parent.findViewById(R.id.tv_address);
    	iv_avatar = (RoundAngleImageView)parent.findViewById(R.id.iv_avatar);
    	
    	tv_teacherName.setText(teacherInfo.getNickName());
    	tv_address.setText(teacherInfo.getAddress());
    	
    	showSub(tv_subject1, teacherInfo.getSubject1());
    	showSub(tv_subject2, teacherInfo.getSubject2());
    	showSub(tv_subject3, teacherInfo.getSubject3());
    	
    	imageLoader.displayImage(teacherInfo.getUserlogo_small(), iv_avatar, options);
    	Log.i("map", "teacher = " + teacherInfo.toString());
    	
    }
    
    /**
     * A null or empty value hides its row. Otherwise the value is shown with an hourly price
     * suffix, so "80" becomes "80元 /小时".
     */
    private void showSub(TextView tv,String sub) {
		if (sub == null || sub.equals("")) {
			tv.setVisibility(View.GONE);
		}else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(getSubStr(sub));
		}
	}
    
    private String getSubStr(String sub) {
		return sub + "元 /小时";
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code shows a short message and draws nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			//起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first suggested route line is drawn; nodeIndex restarts at -1 for it.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			// From here on, marker taps go to the route overlay instead of the teacher popup
			// listener.
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Fits the whole route on screen, replacing the zoom-13 view.
			overlay.zoomToSpan();
		}
	}

	/**
	 * Only driving searches are started, so the transit and walking callbacks have no work.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
	}


	@Override
  public void onMapClick(LatLng point) {
      /**
       * 点击地图时，隐藏pop
       */
		//地图点击事件
      if (popView != null && popView.getVisibility()== View.VISIBLE)
      {
      	popView.setVisibility(View.GONE);
      }
  }

	/**
	 * Returning false leaves POI taps unhandled.
	 */
	@Override
  public boolean onMapPoiClick(MapPoi poi) {
     //地图Poi点击事件
      return false;
  }

	@Override
	protected void onPause() {
		// MapView needs the activity's lifecycle calls forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The route search and map view are released before the activity itself is torn down.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	// 定制RouteOverly
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		
		/**
		 * The start and terminal markers of the drawn route come from app drawables while
		 * useDefaultIcon is true.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}
		
		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			}
			return null;
		}
	}
	
}
