/*
 * Shows a parent-facing list of teachers filtered by city, district, subject and sort order, and
 * reloads it whenever a filter changes. onCreate starts the location lookup, fetches districts and
 * subjects from the server, builds the views and the four popup pickers, then logs in and loads
 * teachers on a background thread. getTeachers reads every filter back from the label TextViews
 * when it builds its request, so those labels hold the shared filter state. City, coordinates and
 * address live in static Consts fields that the location listener and the city picker overwrite.
 * Teacher replies reach the list through mUIhanHandler, while district and subject replies are
 * cached in DAOs.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.CityDistrictListAdapter;
import com.zalneren.eshiwuyou.adapter.SubjectListAdapter;
import com.zalneren.eshiwuyou.adapter.TeacherListAdapter;
import com.zalneren.eshiwuyou.bean.District;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.bean.SubjectData;
import com.zalneren.eshiwuyou.bean.Teacher;
import com.zalneren.eshiwuyou.bean.User;
import com.zalneren.eshiwuyou.dao.DistrictDao;
import com.zalneren.eshiwuyou.dao.SchoolStageDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.dao.UserDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.DensityUtils;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

/**
 * Serves as the click listener for every tab, filter header and popup option, and observes
 * LoginUtils for login notifications.
 */
public class ParentsActivity extends BaseActivity implements View.OnClickListener, Observer {

	private TextView mTitle;
	private TextView mCity;
	private TextView mLocation;
	private ImageView mCityTag;
	private ImageView mSubTag;
	private ImageView mOrderTag;
	private LinearLayout mOrderLayout;
	private LinearLayout mCityLayout;
	private LinearLayout mSubLayout;
	
	private PopupWindow mOrderPop;
	private View mOrderView;
	
	private PopupWindow mCityPop;
	
	private PopupWindow subPop;
	
	private View mCitySelectView;
	private PopupWindow mCitySelectPop;
	
	private PullToRefreshListView listView;
	private TeacherListAdapter adapter;
	
	private ImageView btn_find;
	private ImageView btn_follow;
	private ImageView btn_message;
	private ImageView btn_mine;
	
	private TextView mFind;
	private TextView mFollow;
	private TextView mMessage;
	private TextView mMine;
	
	private TextView order_text;
	private TextView district_text;
	private TextView sub_text;
	
	/**
	 * Created only when GPS is enabled, so it may stay null; onDestroy checks for that before
	 * unregistering.
	 */
	public LocationClient mLocationClient = null;
	public static BDLocation mBDLocation; 
	private MyLocationListenner myListener = new MyLocationListenner();
	
	/**
	 * Time of the last Back press while logged in; onBackPressed compares against it for its 1500
	 * ms double-press exit.
	 */
	private long lastClickTime;
	
	/**
	 * DAOs over the shared DatabaseHelper. Districts and subjects fetched from the server are
	 * cached here and read back to fill the pickers, and stored users decide whether auto-login
	 * runs.
	 */
	DistrictDao districtDao=new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao());
	SchoolStageDao schoolStageDao=new SchoolStageDao(DatabaseHelper.getDatabaseHelper().getSchoolStageDao());
	SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
	UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
	
	/**
	 * Created on the main thread while the activity is constructed, so messages sent from the HTTP
	 * callback are handled here and may touch the list views.
	 */
	private Handler mUIhanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case GET_TEACHER_MSG:
					// JSon结果
					Teacher[] teachers = (Teacher[])msg.obj;
					List<Teacher> teacherList = new ArrayList<Teacher>();
					// A null data array from the server becomes an empty list, so the adapter is
					// cleared rather than left showing old results.
					for (Teacher teacher : teachers != null ? teachers : new Teacher[0]) {
						teacherList.add(teacher);
					}
					adapter.updateData(teacherList);
					// Ends the pull-to-refresh indicator started by a pull in either direction.
					listView.onRefreshComplete();
					break;
			}
		}
	};
	
	/**
	 * What-code for messages that carry a Teacher array to mUIhanHandler.
	 */
	private final static int GET_TEACHER_MSG = 1000;

	/**
	 * The three BaseActivity hooks are left empty; layout, view lookup and widget setup all happen
	 * in onCreate.
	 */
	@Override
	public void setContentLayout() {
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void initWidgets() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().Add(this);
		// Location lookup starts first; its listener later updates the city and address labels and
		// the static Consts coordinates.
		getMyLocation();
		LoginUtils.getInstance().addObserver(this);
		
		setContentView(R.layout.parents);
		
		// Both requests are asynchronous; a district reply rebuilds the district popup and reloads
		// teachers on its own.
		getDistrictList(Consts.CUR_CITY);
		getSubjectList();
		
		// initView must run before the popup builders and getTeachers, because they read and write
		// the label TextViews it looks up.
		initView();
		
		initOrderPopWin();
		initCityPop();
		initSubjectPop();
		
		initCitySelectPopWin();
		
		// Auto-login and the first teacher load run off the main thread; the result still reaches
		// the list through mUIhanHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				login();
				getTeachers();
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		// Leaves ActivityUtils and LoginUtils and stops the location client, so none of them keeps
		// calling back into this finished activity.
		super.onDestroy();
		ActivityUtils.getInstance().Remove(this);
		LoginUtils.getInstance().deleteObserver(this);
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}

	private void initView() {
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("老师列表");
		
		mCity = (TextView) findViewById(R.id.tv_city);
		mCity.setText(Consts.CUR_CITY);
		
		mLocation = (TextView) findViewById(R.id.tv_location);
		mLocation.setText(Consts.addrStr);
		
		mOrderLayout = (LinearLayout) findViewById(R.id.ll_order);
		mOrderTag = (ImageView) findViewById(R.id.iv_order);
		
		mCityLayout = (LinearLayout) findViewById(R.id.ll_city);
		mCityTag = (ImageView) findViewById(R.id.iv_city);
		
		mSubTag = (ImageView) findViewById(R.id.iv_sub);
		
		mOrderLayout.setOnClickListener(this);
		mCityLayout.setOnClickListener(this);
		
		LinearLayout mCitySelectLayout = (LinearLayout) findViewById(R.id.ll_city_select);
		mCitySelectLayout.setOnClickListener(this);
		
		
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new TeacherListAdapter(this);
		listView.setAdapter(adapter);
		
		// A pull in either direction reloads the whole list with the current filters; nothing is
		// appended page by page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTeachers();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				getTeachers();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// PullToRefreshListView counts its refresh header as position 0, so each item
				// position is one past its adapter index.
				Teacher teacher = adapter.getTeachers().get(position-1);
				String teacherid = teacher.getTeacherId();
				String teacher_userid = teacher.getUserId();
				String phoneno = teacher.getPhoneno();
				String teacherName = teacher.getTrueName();
				String teacherSmallLogo = teacher.getUserlogo_small();
				
				// Passes the teacher's ids, phone number, name and small logo as extras for the
				// details screen.
				Intent intent = new Intent(ParentsActivity.this, TeacherDetailsActivity.class);
				intent.putExtra("teacherid", teacherid);
				intent.putExtra("teacher_userid", teacher_userid);
				intent.putExtra("phoneno", phoneno);
				intent.putExtra("teacherName", teacherName);
				intent.putExtra("teacherSmallLogo", teacherSmallLogo);
				startActivity(intent);
			}
		});
		
		// These labels double as filter values: getTeachers reads their text and treats the
		// default labels as no filter.
		order_text = (TextView) findViewById(R.id.order_text);
		district_text = (TextView) findViewById(R.id.tv_district);
		
		mSubLayout = (LinearLayout) findViewById(R.id.ll_subject);
		mSubLayout.setOnClickListener(this);
		sub_text = (TextView) findViewById(R.id.tv_sub);
		
		btn_find = (ImageView) findViewById(R.id.img_find);
		btn_find.setOnClickListener(this);
		btn_follow = (ImageView) findViewById(R.id.img_follow);
		btn_follow.setOnClickListener(this);
		btn_message = (ImageView) findViewById(R.id.img_message);
		btn_message.setOnClickListener(this);
		btn_mine = (ImageView) findViewById(R.id.img_mine);
		btn_mine.setOnClickListener(this);
		
		mFind = (TextView) findViewById(R.id.tv_parent_foot_find);
		mFollow = (TextView) findViewById(R.id.tv_parent_foot_follow);
		mMessage = (TextView) findViewById(R.id.tv_parent_foot_message);
		mMine = (TextView) findViewById(R.id.tv_parent_foot_mine);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Highlights the mine tab and dims the other three, the same pattern the img_* cases use
		// for their own tab.
		case R.id.add_demand:
			btn_find.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_find_normal));
			btn_follow.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_follow_normal));
			btn_message.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_message_normal));
			btn_mine.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_mine_selected));
			
			mFind.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mFollow.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mMessage.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mMine.setTextColor(mContext.getResources().getColor(R.color.btn_selected));
			
			break;
			
		// The city chooser shows the city set when it was last built; choosing it copies that text
		// back into Consts.CUR_CITY, reloads districts for it and refreshes teachers.
		case R.id.tv_city_location:
			mCitySelectPop.dismiss();
			Consts.CUR_CITY = ((TextView)mCitySelectView.findViewById(R.id.tv_city_location)).getText().toString();
			mCity.setText(Consts.CUR_CITY);
			getDistrictList(Consts.CUR_CITY);
			
			getTeachers();
			break;
			
		case R.id.ll_subject:
			// Each header toggles its popup. Showing it highlights the icon and label, and the
			// popup's dismiss listener restores them, also when a tap outside closes it.
			if(subPop.isShowing()){
				subPop.dismiss();
			} else { 
				subPop.showAsDropDown(v);
				mSubTag.setImageResource(R.drawable.nav_bar_btn_subject_selected);
				sub_text.setTextColor(mContext.getResources().getColor(R.color.btn_selected));
			}
			break;
			
		case R.id.ll_city:
			if(mCityPop.isShowing()){
				mCityPop.dismiss();
			} else {
				mCityPop.showAsDropDown(v);
				mCityTag.setImageResource(R.drawable.nav_bar_btn_location_selected);
			    district_text.setTextColor(mContext.getResources().getColor(R.color.btn_selected));
			}
			break;
			
		case R.id.ll_order:
			if(mOrderPop.isShowing()){
				mOrderPop.dismiss();
			} else {
				mOrderPop.showAsDropDown(v);
				mOrderTag.setImageResource(R.drawable.nav_bar_btn_sort_selected);
			    order_text.setTextColor(mContext.getResources().getColor(R.color.btn_selected));
			}
			break;
			
		case R.id.ll_city_select:
			if (mCitySelectPop.isShowing()) {
				mCitySelectPop.dismiss();
			} else {
				// Drops down shifted 60 pixels upward from the anchor.
				mCitySelectPop.showAsDropDown(v, 0, -60);
			}
			break;
			
		case R.id.img_message:
			btn_find.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_find_normal));
			btn_follow.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_follow_normal));
			btn_message.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_message_selected));
			btn_mine.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_mine_normal));
			
			mFind.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mFollow.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mMessage.setTextColor(mContext.getResources().getColor(R.color.btn_selected));
			mMine.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			break;

		case R.id.img_find:
			btn_find.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_find_selected));
			btn_follow.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_follow_normal));
			btn_message.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_message_normal));
			btn_mine.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_mine_normal));
			
			mFind.setTextColor(mContext.getResources().getColor(R.color.btn_selected));
			mFollow.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mMessage.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mMine.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			break;

		case R.id.img_follow:
			btn_find.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_find_normal));
			btn_follow.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_follow_selected));
			btn_message.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_message_normal));
			btn_mine.setImageDrawable(getResources().getDrawable(R.drawable.tab_bar_btn_mine_normal));
			
			mFind.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mFollow.setTextColor(mContext.getResources().getColor(R.color.btn_selected));
			mMessage.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			mMine.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			break;

		// The three sort options set the order label, which getTeachers converts with
		// EjiajiaoUtils.getDisorder into the request's disorder value.
		case R.id.hot_order: // 最赞
			mOrderPop.dismiss();
			order_text.setText("按照好评");
			getTeachers();
			break;
			
		case R.id.default_order: // 距离
			mOrderPop.dismiss();
			order_text.setText("按照距离");
			getTeachers();
			break;

		case R.id.price_order: // 价格
			mOrderPop.dismiss();
			order_text.setText("按照价格");
			getTeachers();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Builds the full-screen city chooser showing Consts.CUR_CITY. The location listener calls
	 * this again when the detected city changes, replacing the popup so its label is current.
	 */
	private void initCitySelectPopWin() { 
		mCitySelectView = getLayoutInflater().inflate(R.layout.city_select, null);
		mCitySelectPop = new PopupWindow(mCitySelectView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((TextView)mCitySelectView.findViewById(R.id.tv_city_location)).setText(Consts.CUR_CITY);
		mCitySelectPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bv_trans));
		// A focusable, outside-touchable popup with a background drawable closes on a tap outside
		// it or on Back.
		mCitySelectPop.setFocusable(true); 
		mCitySelectPop.setOutsideTouchable(true);
		mCitySelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() { 
			@Override 
			public void onDismiss() {
			}
		});
		
		TextView city_location = (TextView) mCitySelectView.findViewById(R.id.tv_city_location);
		city_location.setOnClickListener(this);
	}

	private void initOrderPopWin() {
		mOrderView = getLayoutInflater().inflate(R.layout.view_order_popwin, null);
		// 120 dp wide, converted to pixels for the screen density.
		mOrderPop = new PopupWindow(mOrderView, DensityUtils.dip2px(this, 120), LayoutParams.WRAP_CONTENT);
		mOrderPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bv_trans));
		mOrderPop.setFocusable(true); 
		mOrderPop.setOutsideTouchable(true);
		mOrderPop.setOnDismissListener(new PopupWindow.OnDismissListener() { 
			@Override 
			public void onDismiss() {
				mOrderTag.setImageResource(R.drawable.nav_bar_btn_sort_normal);
				order_text.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			}
		});
		RelativeLayout default_order = (RelativeLayout) mOrderView.findViewById(R.id.default_order);
		default_order.setOnClickListener(this);
		
		RelativeLayout price_order = (RelativeLayout) mOrderView.findViewById(R.id.price_order);
		price_order.setOnClickListener(this);
		
		RelativeLayout assess_order = (RelativeLayout) mOrderView.findViewById(R.id.hot_order);
		assess_order.setOnClickListener(this);
	}
	
	/**
	 * Builds the district dropdown from every district cached in districtDao, plus a synthetic
	 * first entry meaning no district filter. getDistrictList calls this again after caching new
	 * districts, which replaces both mCityPop and districtAdapter.
	 */
	private void initCityPop() {
		View cityView = getLayoutInflater().inflate(R.layout.view_city_popwin, null);
		mCityPop = new PopupWindow(cityView, DensityUtils.dip2px(this, 120), DensityUtils.dip2px(this, 250));
		ListView cityListView = (ListView) cityView.findViewById(R.id.listview1);

		districtAdapter = new CityDistrictListAdapter(this);
		cityListView.setAdapter(districtAdapter);
		
        List<District> districts = districtDao.getAll();
        System.err.println(Consts.CUR_CITY+"aa="+districts.size());
		// Placeholder at index 0; choosing it resets the label to the default, which getTeachers
		// sends as an empty district.
		District district = new District();
		district.setDisName("不限");
		districts.add(0, district);
		
		districtAdapter.updateData(districts);
		
		mCityPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bv_trans));
		mCityPop.setFocusable(true); 
		mCityPop.setOutsideTouchable(true);
		mCityPop.setOnDismissListener(new PopupWindow.OnDismissListener() { 
			@Override 
			public void onDismiss() {
				mCityTag.setImageResource(R.drawable.nav_bar_btn_location_normal);
			    district_text.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			}
		});
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header, so position indexes the adapter list directly. Example:
				// tapping the first row picks the placeholder and shows the default label; tapping
				// the second row shows that district's name and filters by it.
				String name = districtAdapter.getDistricts().get(position).getDisName();
				if (name.equals("不限")){
					district_text.setText("区域");
				} else {
					district_text.setText(name);
				}
				mCityPop.dismiss();
				getTeachers();
			}
		});
		
	}
	
	/**
	 * Kept as fields so network callbacks and item clicks can replace or read their data.
	 */
	CityDistrictListAdapter districtAdapter;
	SubjectListAdapter subjectListAdapter;
	
	/**
	 * Stage and subject chosen in the two-level subject picker; an empty stage means no stage is
	 * set.
	 */
	private String cur_Schoolstage;
	private String cur_subject; 

	/**
	 * Builds the two-column subject picker: the left list holds the fixed school stages, the right
	 * list the subjects cached in subjectDao for the chosen stage.
	 */
	private void initSubjectPop() {
		View subView = getLayoutInflater().inflate(R.layout.view_subject_popwin, null);
		subPop = new PopupWindow(subView, LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 250));
		
		subPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bv_trans));
		subPop.setFocusable(true); 
		subPop.setOutsideTouchable(true);
		final ListView listView1 = (ListView) subView.findViewById(R.id.listview1);
		
		final ListView listView2 = (ListView) subView.findViewById(R.id.listview2);
		listView1.setAdapter(new ArrayAdapter<String>(this,
				R.layout.list_item_subject, getSchoolStageData()));
		
		subjectListAdapter = new SubjectListAdapter(this);
		listView2.setAdapter(subjectListAdapter);
		
		schoolStageDao.getAll();
		
		// 一级 
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Picking a stage loads its subjects into the right list and reloads teachers
				// while the popup stays open. For the placeholder entry the label resets, the
				// popup closes and the stage is cleared before the subject lookup.
				cur_Schoolstage=listView1.getItemAtPosition(position).toString();
				if (cur_Schoolstage=="不限") {
					sub_text.setText("科目");
					subPop.dismiss();
					cur_Schoolstage="";
				}
				
				// Subjects are looked up by stage name, and the adapter shows whatever list the
				// DAO returns.
				List<Subject> subjects = subjectDao.getSubgectsByStageName(cur_Schoolstage);
				subjectListAdapter.updateData(subjects);
				getTeachers();
			}
		});

		// 二级
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override 
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A 不限 subject falls back to the stage name, or to the default label when no stage
				// is set. Because getTeachers reads this label as the subject filter, the stage
				// name itself is then sent as the subject parameter.
				Subject subject=subjectListAdapter.getSubject().get(position);
				cur_subject = subject.getSubject();
				if ("不限".equals(cur_subject)) {
					if ("".equals(cur_Schoolstage)) {
						sub_text.setText("科目");
					}
					else{
					   sub_text.setText(cur_Schoolstage);
					}
				} else {
					sub_text.setText(cur_subject);
				}
				subPop.dismiss();
				getTeachers();
			}
			
		});
	    
	    // Restores the normal icon and label colour however the popup closes.
	    subPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mSubTag.setImageResource(R.drawable.nav_bar_btn_subject_normal);
			    sub_text.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
			}
		});
	    
	}
	
	/**
	 * Receives location fixes. A fix without a city is ignored entirely; otherwise a changed city
	 * reloads districts and rebuilds the city chooser, and every accepted fix stores its
	 * coordinates and address in Consts.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || location.getCity() == null) {
				return;
			}
			
			if (Consts.CUR_CITY.equals(location.getCity())){
				
			} else {
				Consts.CUR_CITY = location.getCity();
				mCity.setText(Consts.CUR_CITY);
				getDistrictList(Consts.CUR_CITY);
				
				initCitySelectPopWin();
			}
			
			// Stored even when the city is unchanged; getTeachers sends these as lat and lng.
			Consts.CUR_LAT = location.getLatitude();
			Consts.CUR_LNG = location.getLongitude();
			Consts.addrStr = location.getAddrStr();
			mLocation.setText(Consts.addrStr);
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
	
	/**
	 * Starts location updates only when the GPS provider is on; otherwise isGpsEnabled shows a
	 * toast and mLocationClient stays null.
	 */
	private void getMyLocation() {  

		if(isGpsEnabled())
		{
			this.mLocationClient = new LocationClient(ParentsActivity.this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll"); // 设置坐标类型
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.requestLocation();
			mLocationClient.start();
		}
	}
	
	/**
	 * Checks only the GPS provider, not network location.
	 */
	private boolean isGpsEnabled() {
		LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return true;
		}
		Toast.makeText(this, "您尚未开启GPS定位功能，本软件需要知道您的位置", Toast.LENGTH_SHORT).show();
		return false;
	}
	
	 /**
	  * Runs on the background thread started in onCreate; with at least one stored user it asks
	  * LoginUtils to auto-login, otherwise it does nothing.
	  */
	 private void login() {
		List<User> users = userDao.getAll();
		if (users != null && users.size() > 0) {
			User user = users.get(0);
            LoginUtils.getInstance().autoLogin();
		}
	 }
	 
	/**
	 * Builds a teacher query from the current filter labels and the Consts location and posts it.
	 * The default labels map to empty strings: a district label of 区域 with a subject label naming
	 * a subject sends district as an empty string and subject as that name.
	 */
	private void getTeachers() {

		RequestParams params = new RequestParams();
		String district = district_text.getText().toString();
		if (district.equals("区域")){
			district = "";
		}
		
		String subject = sub_text.getText().toString();
		if (subject.equals("科目")){
			subject = "";
		}
		
		String disorder = order_text.getText().toString();
		if (disorder == null){
			disorder = "";
		} else {
			disorder =EjiajiaoUtils.getDisorder(disorder);
		}
		
		params.put("city", Consts.CUR_CITY);
		params.put("lat", String.valueOf(Consts.CUR_LAT));
		params.put("lng", String.valueOf(Consts.CUR_LNG));
		params.put("subject",subject);
		params.put("district",district);
		params.put("disorder",disorder);


	    System.err.println("-----onSuccess-----" + Consts.CUR_CITY + "/" + String.valueOf(Consts.CUR_LAT)+"/"+String.valueOf(Consts.CUR_LNG)+"/"+subject+"/"+district+"/"+disorder);
		// Only a parsed reply with code 1 reaches the handler; a parse failure or any other code
		// leaves the list as it was.
		EJiaJiaoHttpClient.httpPost("/i/teacher_list.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				// TypeToken captures the generic type so JsonUtils can parse the data field as a
				// Teacher array.
				Type type = new TypeToken<EJiaJiaoResponse<Teacher[]>>(){}.getType();
				EJiaJiaoResponse<Teacher[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
				if(eJiaJiaoResponse == null || 1 != eJiaJiaoResponse.getCode()) {
					// 解析失败或返回错误码
				} else { // 正常
					Teacher[] teachers = eJiaJiaoResponse.getData();
					Message message = mUIhanHandler.obtainMessage();
					message.what = GET_TEACHER_MSG;
					message.obj = teachers;
					mUIhanHandler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * Fixed stage list for the left column; its first entry is the no-filter placeholder that the
	 * stage click handler checks for.
	 */
	private List<String> getSchoolStageData() {
		List<String> data = new ArrayList<String>(); 
		data.add("不限");
		data.add("学前");
		data.add("小学");
		data.add("初中");
		data.add("高中");
		data.add("大学");
		data.add("才艺特长");
		data.add("语言学习");
		data.add("留学移民");
		
		return data;
	}

	/**
	 * Fetches districts for a city. With code 1 and a non-empty array it shows them, caches them,
	 * rebuilds the district popup and reloads teachers. With code 1 and no districts it clears the
	 * teacher list; any other reply is ignored.
	 */
	private void getDistrictList(String cityname) {
		RequestParams params = new RequestParams();
		params.put("cityname",cityname);
		EJiaJiaoHttpClient.httpPost("/i/districtlist.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				Type type = new TypeToken<EJiaJiaoResponse<District[]>>() {
				}.getType();
				EJiaJiaoResponse<District[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
				if (eJiaJiaoResponse != null && eJiaJiaoResponse.getCode() == 1) {
					
					District[] districtArray = eJiaJiaoResponse.getData();
					if (districtArray != null && districtArray.length > 0) {
						// Arrays.asList gives a fixed-size list backed by the array, passed to
						// both the adapter and the DAO.
						List<District> districts = Arrays.asList(districtArray);
						districtAdapter.updateData(districts);
						districtDao.addAll(districts);
						initCityPop();
						getTeachers();
					} else {
						adapter.updateData(null);
					}
				}
			}
		});
	}

	/**
	 * Fetches the subject catalogue; only the subjects of the first SubjectData entry are cached
	 * in subjectDao, which the subject picker reads.
	 */
	private void getSubjectList() {

		EJiaJiaoHttpClient.httpPost("/i/subject_list.php", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				Type type = new TypeToken<EJiaJiaoResponse<SubjectData[]>>() {
				}.getType();

				String subjects =new String(responseBody);
				
				EJiaJiaoResponse<SubjectData[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody,type);
				if (eJiaJiaoResponse != null) {
					int code = eJiaJiaoResponse.getCode();
					String detail = eJiaJiaoResponse.getDetail();
					if (1 == code) { // 正常
						SubjectData[] subjectData = eJiaJiaoResponse.getData();
						if (subjectData != null && subjectData.length > 0) {
							String string = subjectData[0].getSchoolstage();
							Subject[] subject = subjectData[0].getSubject();
							subjectDao.addAll(Arrays.asList(subject));
						}
					}
				}
			}
		});
	}
	
	/**
	 * With a logged-in account, Back exits only on a second press within 1500 ms. A press at 10000
	 * ms after one at 9000 ms finishes with RESULT_OK, while one at 12000 ms only shows the toast.
	 * lastClickTime is updated on every press. Without an account, Back finishes at once.
	 */
	@Override
	public void onBackPressed() {
		
		long time = System.currentTimeMillis();
		if(LoginUtils.getInstance().getAccount() != null) {
			if(time - lastClickTime > 1500){
				Toast.makeText(this, "双击返回键退出程序", Toast.LENGTH_SHORT).show();
			} else {
				this.setResult(RESULT_OK);
				finish();
			}
			lastClickTime = time;
		} else {
			finish();
		}
	}

	/**
	 * Handles the first LoginUtils notification and then stops observing, so later ones are
	 * ignored. The payload is read as a HashMap with a code entry; a wrong type or a missing code
	 * throws inside the try, and the exception is only printed.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof LoginUtils) {
			LoginUtils.getInstance().deleteObserver(this);
			try {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) data;
				if (map != null && map.size() >= 2) {
					int code = (Integer) map.get("code"); // 返回Code
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
