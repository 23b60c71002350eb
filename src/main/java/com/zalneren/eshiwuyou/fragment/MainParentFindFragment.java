/*
 * Shows a paged list of tutors, filtered by city, district or distance, school stage and subject,
 * and sort order. It has a pull-to-refresh list, an auto-scrolling banner header, and a loading
 * header and footer that mirror the request state. Cached teachers from the local database appear
 * first; when online, a network load follows about two seconds after the view is built, and later
 * loads start from filter picks, pulls, scrolling to the end, the footer or a location broadcast.
 * getTeachers builds each request from the filter labels on screen and hands the reply back
 * through mUIhanHandler, whose first two cases replace the list for page 0 or extend it for later
 * pages. pageno, queryNo, loadfinish, loadFirst and totalTeacher carry the paging state shared by
 * these paths.
 */
package com.zalneren.eshiwuyou.fragment;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.MapActivity;
import com.zalneren.eshiwuyou.activity.TeacherDetailsActivity;
import com.zalneren.eshiwuyou.adapter.CityDistrictListAdapter;
import com.zalneren.eshiwuyou.adapter.SubjectListAdapter;
import com.zalneren.eshiwuyou.adapter.TeacherListAdapter;
import com.zalneren.eshiwuyou.bean.District;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.bean.SubjectData;
import com.zalneren.eshiwuyou.bean.Teacher;
import com.zalneren.eshiwuyou.bean.User;
import com.zalneren.eshiwuyou.dao.DistrictDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.dao.TeacherDao;
import com.zalneren.eshiwuyou.dao.UserDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.DensityUtils;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

/**
 * 查找老师
 * @var mOrderLayout 排序选择浮动框
 * @var mOrderTag 排序标签
 * @var mSubLayout 科目选择
 * @var mSubTag 科目标签
 * @var mCityLayout 城市选择
 * @var mCityTag 城市标签 
 * @var mCityPop 城市选择浮动框
 * @var mSubPop 科目选择浮动框 
 * @var mOrderPop 排序浮动框
 */
@SuppressLint("HandlerLeak")
public class MainParentFindFragment extends BaseFragment implements
		OnClickListener, Observer {

	/**
	 * The cases of mUIhanHandler: GET_TEACHER_MSG carries page 0 and GET_TEACHER_MSG2 a later page.
	 */
	private static final int GET_TEACHER_MSG = 1000;
	private static final int GET_TEACHER_MSG2 = 1001;
	
	/**
	 * The label TextViews double as filter state: getTeachers reads mCity, district_text, sub_text
	 * and order_text to build each request, so changing a label's text changes the next query.
	 */
	private TextView mTitle, mCity, order_text, district_text, sub_text,
			tv_empty,tv_netstate, mLocation;
	private ImageButton btn_map;
	CityDistrictListAdapter districtAdapter1,districtAdapter2;
	SubjectListAdapter subjectListAdapter1,subjectListAdapter2;
	private LinearLayout mOrderLayout, mSubLayout, mCityLayout, dot;
	private ImageView mOrderTag, mCityTag, mSubTag, dot_1, dot_2, dot_3;
	private PopupWindow mCityPop, mOrderPop, mSubPop, mCitySelectPop;

	/**
	 * district, subject and disorder hold the values the last getTeachers sent and are forwarded
	 * to MapActivity; cur_district and cur_districtdetail hold the rows last picked in the city
	 * popup.
	 */
	private String district, cur_district, cur_districtdetail, subject;
	/**
	 * cur_subject and cur_Schoolstage hold the subject popup picks and are sent only while
	 * sub_text is not '科目'.
	 */
	private String cur_subject, cur_Schoolstage, disorder;
	private ListView lv;
	private View mOrderView, mCitySelectView, header, footer;
	DisplayMetrics dm = new DisplayMetrics();
	private int screenHeight;
	private int screenWidth;
	private LinearLayout ll_loading, ll_headerloadingBar, ll_addMore;
	private TextView tv_addMore, tv_headerloadingtext;
	private boolean receiverFlag = true;
	private PullToRefreshListView listView;
	private TeacherListAdapter adapter;
	/**
	 * Next page to request; 0 means a fresh query whose reply replaces the list. A non-empty
	 * page-0 reply sets it to 1, and each full later page advances it by one.
	 */
	private int pageno = 0;
	// Counts the fresh queries (page 0), so that a reply to a query replaced since is dropped.
	private int queryNo = 0;
	/**
	 * Rows per page; the handler's thresholds of 20 assume this value, so a page shorter than 20
	 * is read as the last one.
	 */
	private int pagesize = 20;
	/**
	 * False while a scroll-triggered page load is pending, so ScrollListener does not start a
	 * second one; the handler and unusable replies set it back to true.
	 */
	private boolean loadfinish = true;
	/**
	 * Whether a page-0 reply may replace the adapter contents. Each page-0 getTeachers sets it,
	 * and message 4 from closeHeader clears it.
	 */
	private boolean loadFirst = true;
	private String userid;
	/**
	 * Every teacher received since the last page-0 reply, in order. Its size, not the adapter's,
	 * decides whether the footer offers more rows or says there are no more.
	 */
	private List<Teacher> totalTeacher;
	private MyReceiver receiver;
	private NetState netreceiver;
	/**
	 * Banner image URLs read by ImagePagerAdapter; filled in initFocuspics.
	 */
	ArrayList<String> focuspics = new ArrayList<String>();
	private AutoScrollViewPager scrollViewPager;
	private ImagePagerAdapter imgAdapter;
	/**
	 * Built by getOptions during field initialisation, before onCreate runs.
	 */
	private DisplayImageOptions options = getOptions();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Bound to the looper of the thread that constructs the fragment, so replies from network and
	 * timer threads reach the views through it; for the first two cases msg.obj carries the
	 * Teacher[] of a reply.
	 */
	private Handler mUIhanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("autoLoad", "handleMessage");
			switch (msg.what) {
			case GET_TEACHER_MSG:
				Log.i("show", "xxxxxxxxxxxxxxxxxxxxxxx");
				Teacher[] teachers = (Teacher[]) msg.obj;
				
				// A non-empty first page, so the next scroll load asks for page 1.
				if (teachers != null && teachers.length >= 1) {
					pageno = 1;
					tv_empty.setVisibility(View.GONE);
					Log.i("MainParentFind", "params = " + teachers[0].toString());
					List<Teacher> teacherList = new ArrayList<Teacher>();
					for (Teacher teacher : teachers) {
						teacherList.add(teacher);
					}
					// totalTeacher was refilled with this same page just before the message was
					// sent. Between 1 and 19 rows means the first page was short, so the footer
					// says there is no more; exactly 20 rows offers '更多...' when online. For
					// example, 7 rows give the no-more footer and 20 rows give the more footer.
					if (totalTeacher.size() >0 &&
							totalTeacher.size() < 20) {
						noMoreOrNet(1);
					} else {
						if (NetUtil.isNetworkConnected()) {
							addMoreFooter();
						}
						loadfinish = true;
					}
					// Skipped once message 4 has cleared loadFirst and no later page-0 request has
					// set it again; the adapter then keeps what it showed.
					if(loadFirst){
						adapter.updateData(teacherList);
					}
				} else {
					// Empty first page: the footer is cleared and, when online, the empty label
					// replaces the network label.
					removeFooter();
					if (NetUtil.isNetworkConnected()) {
						tv_empty.setVisibility(View.VISIBLE);
						tv_netstate.setVisibility(View.GONE);
					}
					if(loadFirst){
						adapter.updateData(null);
					}
				}
				// Both outcomes end the loading header and any pull-to-refresh animation.
				removeHeader();
				listView.onRefreshComplete();
				break;
			// A later page: the footer comes off first and is re-added below only when more rows
			// or the no-more message must be shown.
			case GET_TEACHER_MSG2:
				removeFooter();
				Teacher[] teachers1 = (Teacher[]) msg.obj;
				Log.i("show", "----------------------");

				if (teachers1 != null && teachers1.length > 0) {
					tv_empty.setVisibility(View.GONE);
					List<Teacher> teacherList = new ArrayList<Teacher>();
					for (Teacher teacher : teachers1) {
						teacherList.add(teacher);
					}
					// totalTeacher already includes this page, so more than 20 means a page after
					// the first has arrived. A full page (total 40) advances pageno and offers
					// more rows, while a short one (total 27) shows the no-more footer.
					if (totalTeacher.size() > 20) {
						if (teacherList.size() >= 20) {
							Log.i("autoLoad", "getFooterViewsCount = " + lv.getFooterViewsCount());
							Log.i("autoLoad", "removeFooter();");
							loadfinish = true;
							Log.i("autoLoad", "loadfinish = true;");
							pageno += 1;
							addMoreFooter();
						}else {
							noMoreOrNet(1);
						}
					}
					// Goes to the adapter's addDate, unlike page 0, which uses updateData.
					adapter.addDate(teacherList);
				} else {
					// An empty later page gives a centred toast, plus the no-more footer when
					// anything was loaded before.
					Toast toast = Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if (totalTeacher.size() > 0) {
						noMoreOrNet(1);
					}
				}
				removeHeader();
				
				listView.onRefreshComplete();
				break;

			// Posted by initLocalData about two seconds after the view is built, so the first
			// network load runs on this thread.
			case 3:
				getTeachers();
				break;
			// Posted by closeHeader about six seconds after the view is built. It hides the
			// loading header and stops page-0 replies from replacing the adapter until getTeachers
			// starts another page-0 query.
			case 4:
				Log.i("show", "##########################");
				removeHeader();
				loadFirst = false;
				break;
			}
		}

	};
	
	

	/**
	 * Starts the next page when the list comes to rest at its end. Only onScrollStateChanged acts;
	 * onScroll merely records totalItemCount.
	 */
	private final class ScrollListener implements OnScrollListener {
		int totalItemCount = 0;
	    int lastItemid=0;
		int currScrollState = 100;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("MainActivity", "onScrollStateChanged(scrollState="
					+ scrollState + ")");
			// Positions include header views, so the check below passes once the last visible
			// position exceeds the adapter count by one. With 20 teachers, for example, it fires
			// when position 21 is visible.
			lastItemid = lv.getLastVisiblePosition() - 1;
			// pageno > 0 keeps scrolling from loading before a first page has arrived, and
			// loadfinish blocks a second request until the handler resets it.
			if (loadfinish && pageno > 0 &&
					lastItemid >= adapter.getCount() &&
					scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadfinish = false;
				Log.i("autoLoad", "loadfinish = false;");
				Log.i("page", "-----pageno=" + pageno + ", loadfinish = " + loadfinish + ")");
				getTeachers();
				Log.i("autoLoad", "getTeachers();");
				Log.i("page", "-----pageno2=" + pageno + ")");
				// Switches the footer, attached earlier by a more-footer, to its loading spinner.
				addFooter();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.totalItemCount = totalItemCount;
		}
	}

	/**
	 * Does the work that needs no views: starts the district fetch for the current city, records
	 * the screen size used for popup heights, prepares totalTeacher, and runs the stored-user
	 * auto-login off the main thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 从保存的状态恢复时隐藏该fragment
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isHidden")) {
			// Pairs with onSaveInstanceState, which always stores true, so a restored instance
			// starts hidden.
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		Log.i("fragments", "****======find");

		// 观察者
		LoginUtils.getInstance().addObserver(this);
		// The reply stores the districts in the district table, which the '区域' list in the city
		// popup reads later.
		getDistrictList(Consts.CUR_CITY);

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm .widthPixels;
		screenHeight = dm.heightPixels;
		Log.i("findteacher", "oncreate");

		totalTeacher = new ArrayList<Teacher>();

		// login reads the database and starts auto-login, so it runs on its own thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				login();
			}
		}).start();

	}

	/**
	 * Order matters here. initView creates the list and its header and footer views, which the
	 * popups, initLocalData and both receivers touch. pageno is forced to 0 after initLocalData,
	 * so the delayed first load asks for the first page even when cached rows had set it to 1.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_parents_find,
				container, false);
		btn_map = (ImageButton) view.findViewById(R.id.btn_map);
		btn_map.setOnClickListener(this);
		view.findViewById(R.id.btn_search).setOnClickListener(this);
		Log.i("findteacher", "onCreateView");
		initView(view);

		// 初始化排序弹出窗口
		initOrderPopWin();
		// 初始化城市选择浮动窗口
		initCitySelectPopWin();

		// 更新listView的数据
		initLocalData();
		
		pageno = 0;
		// 接收位置广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.mylocation");
		// Listens for the 'android.intent.action.mylocation' broadcast, which MyReceiver handles
		// once.
		getActivity().registerReceiver(receiver, filter);
		
		netreceiver = new NetState();
		IntentFilter netfilter = new IntentFilter();
		netfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(netreceiver, netfilter);
		// Called directly with a null intent to apply the current connectivity to the footer at
		// once; NetState reads ConnectivityManager, not the intent.
		netreceiver.onReceive(getActivity(), null);
		
		return view;
	}

	/**
	 * Shows cached teachers at once. When online, it then shows the loading header, schedules the
	 * header's removal after about six seconds, and schedules the first network load after about
	 * two seconds through message 3.
	 */
	private void initLocalData() {
		TeacherDao teacherDao = new TeacherDao(DatabaseHelper.getDatabaseHelper().getTeacherDao());
		List<Teacher> teachers = teacherDao.getAll();
		if (teachers != null) {
			// Cached rows count as the first page, though onCreateView resets pageno to 0 right
			// after this call.
			pageno = 1;
			adapter.updateData(teachers);
		}	
		// Offline, no load is scheduled, and NetState shows the network footer.
		if(!NetUtil.isNetworkConnected()){
			removeHeader();
		}else{
			addHeader();
			closeHeader();
			// 获取老师数据
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Waits on a worker thread, then hands the load to mUIhanHandler, because
					// getTeachers touches views.
					try {
						Thread.sleep(2000);
						mUIhanHandler.sendMessage(mUIhanHandler
								.obtainMessage(3));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
			}).start();
		}
	}

	/**
	 * Builds the list once per view. The loading header and the footer are inflated here and
	 * reused, added to and removed from lv as the state changes.
	 */
	private void initListView(View view) {

		footer = getActivity().getLayoutInflater().inflate(
				R.layout.footer, null);
		header = getActivity().getLayoutInflater().inflate(
				R.layout.header, null);

		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// The inner ListView carries the header and footer views. The banner added next becomes a
		// header that removeHeader never takes off, since removeHeader targets only the loading
		// header view.
		lv = listView.getRefreshableView();
		//初始化广告轮播图
		initFocuspics();
		lv.setOnScrollListener(new ScrollListener());

		// 初始化底部加载栏数据
		ll_loading = (LinearLayout) footer.findViewById(R.id.ll_loading);
		tv_addMore = (TextView) footer.findViewById(R.id.tv_addMore);
		ll_addMore = (LinearLayout) footer.findViewById(R.id.ll_addMore);
		// The footer's text decides what a tap does: '更多...' loads the page in pageno (1 after a
		// page-0 reply), the network hint opens the airplane-mode settings screen, and '没有更多了'
		// does nothing.
		ll_addMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_addMore.getText().toString().trim().equals("更多...")) {
					removeHeader();
					addFooter();
					getTeachers();
				} else if (!tv_addMore.getText().toString().trim()
						.equals("没有更多了")) {
					Intent wifiSettingsIntent = new Intent(
							android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					startActivity(wifiSettingsIntent);
				}
			}
		});
		ll_headerloadingBar = (LinearLayout) header
				.findViewById(R.id.ll_loadingBar);
		tv_headerloadingtext = (TextView) header
				.findViewById(R.id.tv_loadingtext);

		// All list data goes through this adapter. List positions on lv are offset by the header
		// views, which the item click handler subtracts.
		adapter = new TeacherListAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	// 初始化view视图
	private void initView(View view) {
		// 顶部标题
		mTitle = (TextView) view.findViewById(R.id.tv_title);
		mTitle.setText("附近老师");
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		tv_netstate = (TextView)view.findViewById(R.id.tv_netstate);
		// 城市
		mCity = (TextView) view.findViewById(R.id.tv_city);
		mCity.setText(Consts.CUR_CITY);
		// 初始位置
		mLocation = (TextView)view.findViewById(R.id.tv_location);
		mLocation.setText(Consts.addrStr);
		// initListView must run first, because the pull-to-refresh setup below uses listView.
		initListView(view);

		// 排序
		mOrderLayout = (LinearLayout) view.findViewById(R.id.ll_order);
		mOrderTag = (ImageView) view.findViewById(R.id.iv_order);
		// 城市选择
		mCityLayout = (LinearLayout) view.findViewById(R.id.ll_city);
		mCityTag = (ImageView) view.findViewById(R.id.iv_city);
		mSubTag = (ImageView) view.findViewById(R.id.iv_sub);

		mOrderLayout.setOnClickListener(this);
		mCityLayout.setOnClickListener(this);

		// 城市选择
		LinearLayout city_select = (LinearLayout) view
				.findViewById(R.id.ll_city_select);
		city_select.setOnClickListener(this);

		// Only pull-down is enabled. Later pages load from scrolling and the footer; the pull-up
		// callback does nothing.
		listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull animation is the only progress shown, so the loading header and footer
				// come off before the fresh query.
				removeHeader();
				removeFooter();
				Log.i("MainParentFind", "listView.isRefreshing() = " + listView.isRefreshing());
				if(NetUtil.isNetworkConnected()){
					// A pull always restarts at page 0; offline, the pull just ends.
					pageno = 0;
					getTeachers();
				}else{
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		listView.setOnPullEventListener(new OnPullEventListener<ListView>(){
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
									State state, Mode direction) {

				// Hides the empty and network labels while the user pulls.
				if (state == State.PULL_TO_REFRESH) {
					tv_empty.setVisibility(View.GONE);
					tv_netstate.setVisibility(View.GONE);
				}
				if (state == State.RESET) {
					if(totalTeacher.size() == 0){
						if (!NetUtil.isNetworkConnected()) {
						}else{
						}
					}
				}

			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				int size = adapter.getTeachers().size();
				// Subtracts every header view, the banner included, to turn a list position into
				// an adapter index.
				int index = position - lv.getHeaderViewsCount();
				Teacher teacher = adapter.getTeachers().get(index);
				String teacherid = teacher.getTeacherId();
				String teacher_userid = teacher.getUserId();
				String phoneno = teacher.getPhoneno();
				String teacherName = teacher.getTrueName();
				String teacherSmallLogo = teacher.getUserlogo_small();
				// The details screen gets the teacher's ids, phone number, name and small logo.
				Intent intent = new Intent(getActivity(),
						TeacherDetailsActivity.class);
				intent.putExtra("teacherid", teacherid);
				intent.putExtra("teacher_userid", teacher_userid);
				intent.putExtra("phoneno", phoneno);
				intent.putExtra("teacherName",teacherName);
				intent.putExtra("teacherSmallLogo",teacherSmallLogo);

				startActivity(intent);
			}
		});

		// 排序
		order_text = (TextView) view.findViewById(R.id.order_text);
		district_text = (TextView) view.findViewById(R.id.tv_district);
		// 科目
		mSubLayout = (LinearLayout) view.findViewById(R.id.ll_subject);
		mSubLayout.setOnClickListener(this);
		sub_text = (TextView) view.findViewById(R.id.tv_sub);
	}

	/**
	 * One listener serves the toolbar, the filter bars and the rows inside the order and
	 * city-select popups, dispatched by view id. Opening or closing a popup loads nothing;
	 * choosing a row sets the matching label and reloads from page 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_city_location:
				// 城市选择框消失
				mCitySelectPop.dismiss();
				// A new city restarts paging from page 0 and clears a pending-load block, as each
				// choice in a popup restarts paging; opening or closing a popup keeps it.
				pageno = 0;
				loadfinish = true;

				// Consts.CUR_CITY changes along with the label, so the city-select popup shows
				// this city the next time it is built.
				Consts.CUR_CITY = ((TextView) mCitySelectView
						.findViewById(R.id.tv_city_location)).getText()
						.toString();
				mCity.setText(Consts.CUR_CITY);
				getDistrictList(Consts.CUR_CITY);
				district_text.setText("区域");
				getTeachers();
				break;
			case R.id.ll_subject:
				// 科目选择
				initSubjectPop();

				// The subject popup is rebuilt on each tap, so it reads the school stages from the
				// database afresh.
				if (mSubPop.isShowing()) {
					mSubPop.dismiss();
				} else {
					mSubPop.showAsDropDown(v);
					mSubTag.setImageResource(R.drawable.nav_bar_btn_subject_selected);
					sub_text.setTextColor(getActivity().getResources().getColor(R.color.btn_selected));
				}
				break;
			case R.id.ll_city:
				// 城市地址选择
				initCityPop();

				// The city popup is rebuilt on each tap, so its '区域' list reflects districts
				// stored since it was last opened.
				if (mCityPop.isShowing()) {
					mCityPop.dismiss();
				} else {
					mCityPop.showAsDropDown(v);
					mCityTag.setImageResource(R.drawable.nav_bar_btn_location_selected);
					district_text.setTextColor(getActivity().getResources().getColor(R.color.btn_selected));
				}
				break;
			case R.id.ll_order:
				// 排序选项
				if (mOrderPop.isShowing()) {
					mOrderPop.dismiss();
				} else {
					mOrderPop.showAsDropDown(v);
					mOrderTag.setImageResource(R.drawable.nav_bar_btn_sort_selected);
					order_text.setTextColor(getActivity().getResources().getColor(R.color.btn_selected));
				}
				break;
			case R.id.ll_city_select:
				// 城市选择
				if (mCitySelectPop.isShowing()) {
					mCitySelectPop.dismiss();
				} else {
					// The popup is shown with a vertical offset of -100 px from its anchor.
					mCitySelectPop.showAsDropDown(v, 0, -100);
				}
				break;
			case R.id.btn_map:
				// subject, district and disorder are the values the last getTeachers computed, so
				// the map uses the same filters as the list.
				Intent intent = new Intent(getActivity(),MapActivity.class);
				intent.putExtra("subject", subject);
				intent.putExtra("district", district);
				intent.putExtra("disorder", disorder);
				startActivity(intent);
				break;
			case R.id.btn_search:
				// 按姓名搜索老师，返回键回到找老师
				getFragmentManager().beginTransaction()
						.add(R.id.fl_find, new MainParentSearchFragment()).addToBackStack(null).commit();
				break;

			// The sort rows only change order_text; getTeachers maps that label to a request value
			// through EjiajiaoUtils.getDisorder.
			case R.id.distance_order:
				mOrderPop.dismiss();
				order_text.setText("离我最近");
				pageno = 0;
				getTeachers();
				break;
			case R.id.price1_order:
				mOrderPop.dismiss();
				order_text.setText("价格最低");
				pageno = 0;
				getTeachers();
				break;
			case R.id.price2_order:
				mOrderPop.dismiss();
				order_text.setText("价格最高");
				pageno = 0;
				getTeachers();
				break;
			case R.id.hot_order:
				mOrderPop.dismiss();
				order_text.setText("推荐老师");
				pageno = 0;
				getTeachers();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a full-screen popup with the current city on top and a fixed list of cities below.
	 * Picking a city fetches its districts, resets the district label to '区域' (no district filter)
	 * and reloads from page 0. MyReceiver calls this again, which replaces the popup.
	 */
	private void initCitySelectPopWin() {
		LayoutInflater inflater = getActivity()
				.getLayoutInflater();
		mCitySelectView = inflater.inflate(R.layout.city_select, null);
		mCitySelectPop = new PopupWindow(mCitySelectView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		TextView city_location = (TextView) mCitySelectView
				.findViewById(R.id.tv_city_location);
		city_location.setText(Consts.CUR_CITY);

		// 退出城市选择框
		TextView InformationBackTv = (TextView) mCitySelectView
				.findViewById(R.id.InformationBackTv);
		InformationBackTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mCitySelectPop.dismiss();
			}
		});

		mCitySelectPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bv_trans));
		mCitySelectPop.setFocusable(true);
		mCitySelectPop.setOutsideTouchable(true);

		final List<String> cityList = new ArrayList<String>();
		cityList.add("天津市");
		cityList.add("北京市");
		cityList.add("上海市");
		cityList.add("重庆市");
		cityList.add("广州市");
		cityList.add("杭州市");
		cityList.add("深圳市");
		ListView lv_city_kaitong = (ListView) mCitySelectView
				.findViewById(R.id.lv_city_kaitong);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, cityList);
		lv_city_kaitong.setAdapter(adapter);
		lv_city_kaitong.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
									long arg3) {
				getDistrictList(cityList.get(index));
				mCitySelectPop.dismiss();
				mCity.setText(cityList.get(index));
				district_text.setText("区域");
				pageno = 0;
				getTeachers();
			}
		});

		mCitySelectPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		// The current-city row is handled by the fragment's onClick.
		city_location.setOnClickListener(this);
	}

	private void initOrderPopWin() {
		LayoutInflater inflater = getActivity()
				.getLayoutInflater();
		mOrderView = inflater.inflate(R.layout.view_order_popwin, null);
		// screenHeight comes from onCreate, which runs before onCreateView calls this; the popup
		// fills the screen height less 192 dp.
		mOrderPop = new PopupWindow(mOrderView, LayoutParams.FILL_PARENT,
				screenHeight - DensityUtils.dip2px(getActivity(), 192));

		mOrderPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bv_trans));
		mOrderPop.setFocusable(true);
		mOrderPop.setOutsideTouchable(true);

		// Whether a row or an outside tap closes the popup, the bar's icon and text return to
		// normal.
		mOrderPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mOrderTag.setImageResource(R.drawable.nav_bar_btn_sort_normal);
				order_text.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
			}
		});
		RelativeLayout price1_order = (RelativeLayout) mOrderView
				.findViewById(R.id.price1_order);
		price1_order.setOnClickListener(this);
		RelativeLayout price2_order = (RelativeLayout) mOrderView
				.findViewById(R.id.price2_order);
		price2_order.setOnClickListener(this);
		RelativeLayout hot_order = (RelativeLayout) mOrderView
				.findViewById(R.id.hot_order);
		hot_order.setOnClickListener(this);
		RelativeLayout distance_order = (RelativeLayout) mOrderView
				.findViewById(R.id.distance_order);
		distance_order.setOnClickListener(this);
	}

	/**
	 * Builds a two-level district picker. The left list holds '全部', '距离' and '区域', and the right
	 * list shows the choices for the left pick. The final choice goes into district_text, which
	 * getTeachers turns into a distance range or a district name.
	 */
	private void initCityPop() {
		LayoutInflater inflater = getActivity()
				.getLayoutInflater();
		View cityView = inflater.inflate(R.layout.view_city_popwin, null);
		mCityPop = new PopupWindow(cityView, LayoutParams.FILL_PARENT,
				screenHeight - DensityUtils.dip2px(getActivity(), 192));
		mCityPop.setBackgroundDrawable(getResources().getDrawable(
				R.color.pop_trans));
		mCityPop.setFocusable(true);
		mCityPop.setOutsideTouchable(true);

		ListView listView1 = (ListView) cityView.findViewById(R.id.listview1);
		ListView listView2 = (ListView) cityView.findViewById(R.id.listview2);
		districtAdapter1 = new CityDistrictListAdapter(getActivity());

		districtAdapter1.updateData(getDistrictData());
		listView1.setAdapter(districtAdapter1);
		listView1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


		districtAdapter1.setIsSub(false);

		districtAdapter2 = new CityDistrictListAdapter(getActivity());
		listView2.setAdapter(districtAdapter2);
		districtAdapter2.setIsSub(true);

		listView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
									long arg3) {
				District district = districtAdapter1.getDistricts()
						.get(arg2);
				cur_district = district.getBdDisName();
				districtAdapter1.setSelectItem(arg2);
				districtAdapter1.notifyDataSetInvalidated();
				view.setPressed(true);
				// '全部' clears the filter at once and closes the popup; cur_district becomes empty,
				// so the right list is emptied below.
				if(cur_district == "全部"){
					district_text.setText("区域");
					pageno = 0;
					getTeachers();
					mCityPop.dismiss();
					cur_district = "";
				}
				// Clears the right-hand selection, because its rows are replaced with those for
				// the new left pick.
				districtAdapter2.setSelectItem(-1);
				List<District> districts =getDistrictDetailData(cur_district);
				districtAdapter2.updateData(districts);
			}
		});
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
									long arg3) {
				District subdistrict = districtAdapter2.getDistricts()
						.get(arg2);
				cur_districtdetail = subdistrict.getBdDisName();
				// '全部' on the right keeps the broader choice: the label becomes the left pick's
				// name, or '区域' when there is none. For example, '距离' followed by '全部' sets the
				// label to '距离'.
				if(cur_districtdetail == "全部"){
					if(cur_district == ""){
						district_text.setText("区域");
					}else{
						district_text.setText(cur_district);
					}
				}else {
					district_text.setText(cur_districtdetail);
				}
				districtAdapter2.setSelectItem(arg2);
				districtAdapter2.notifyDataSetInvalidated();
				mCityPop.dismiss();
				pageno = 0;
				getTeachers();
			}
		});

		mCityPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mCityTag.setImageResource(R.drawable.nav_bar_btn_location_normal);
				district_text.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
			}
		});
	}

	/**
	 * Builds a two-level subject picker on each open. The left list is '全部' plus each school stage
	 * from the database; the right list is '全部' plus that stage's subjects. The chosen subject or
	 * stage goes into sub_text.
	 */
	private void initSubjectPop() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View subView = inflater.inflate(R.layout.view_subject_popwin, null);
		mSubPop = new PopupWindow(subView, LayoutParams.FILL_PARENT,
				screenHeight - DensityUtils.dip2px(getActivity(), 192));
		mSubPop.setBackgroundDrawable(getResources().getDrawable(
				R.color.pop_trans));
		mSubPop.setFocusable(true);
		mSubPop.setOutsideTouchable(true);

		ListView listView1 = (ListView) subView.findViewById(R.id.listview1);
		ListView listView2 = (ListView) subView.findViewById(R.id.listview2);
		subjectListAdapter1 = new SubjectListAdapter(getActivity());
		subjectListAdapter1.updateData(getSchoolStageData());
		listView1.setAdapter(subjectListAdapter1);
		listView1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


		subjectListAdapter1.setIsSub(false);
		subjectListAdapter2 = new SubjectListAdapter(getActivity());

		listView2.setAdapter(subjectListAdapter2);
		subjectListAdapter2.setIsSub(true);

		listView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
									long arg3) {
				Subject subject = subjectListAdapter1.getSubject()
						.get(arg2);
				cur_Schoolstage = subject.getSubject();
				subjectListAdapter1.setSelectItem(arg2);
				subjectListAdapter1.notifyDataSetInvalidated();
				view.setPressed(true);
				// A '全部' stage clears the subject filter, reloads and closes the popup. The right
				// list then keeps its earlier rows, because it is refilled only for a real stage.
				if(cur_Schoolstage == "全部"){
					sub_text.setText("科目");
					pageno = 0;
					getTeachers();
					mSubPop.dismiss();
				}
				subjectListAdapter2.setSelectItem(-1);
				// A '全部' row heads the right list, so a whole stage can be chosen.
				List<Subject> subjects = new ArrayList<Subject>();
				Subject sbj = new Subject();
				sbj.setSchoolstage(cur_Schoolstage);
				sbj.setSubject("全部");
				subjects.add(sbj);
				SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
				if (!cur_Schoolstage.equals("全部")) {
					subjects.addAll(subjectDao.getSubgectsByStageName(cur_Schoolstage));
				}
				Subject other = null;
				// Moves the first '其他' row to the end. For example, [全部, 语文, 其他, 数学] becomes [全部,
				// 语文, 数学, 其他].
				for (Subject st : subjects) {
					Log.i("subjectlist", "subject = === = = " + st.toString());
					if (st != null && st.getSubject() != null && st.getSubject().trim().equals("其他")) {
						other = st;
						break;
					}
				}
				if (other != null) {
					subjects.remove(other);
					subjects.add(other);
				}
				if (!cur_Schoolstage.equals("全部")){
					subjectListAdapter2.updateData(subjects);
				}

			}
		});
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
									long arg3) {
				Subject subsubject = subjectListAdapter2.getSubject()
						.get(arg2);
				cur_subject = subsubject.getSubject();
				// For '全部' on the right, the label shows the stage name instead, and cur_subject
				// stays '全部' and is sent as the subject.
				if(cur_subject == "全部"){
					if(cur_Schoolstage == ""){
						sub_text.setText("科目");
					}else{
						sub_text.setText(cur_Schoolstage);
					}
				}else {
					sub_text.setText(cur_subject);
				}
				subjectListAdapter2.setSelectItem(arg2);
				subjectListAdapter2.notifyDataSetInvalidated();
				mSubPop.dismiss();
				pageno = 0;
				getTeachers();
			}
		});

		mSubPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mSubTag.setImageResource(R.drawable.nav_bar_btn_subject_normal);
				sub_text.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
			}
		});
	}

	/**
	 * 去服务器登陆获取信息
	 */
	private void login() {
		UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
		List<User> users = userDao.getAll();
		// Auto-login runs only when the user table holds at least one row; its result reaches
		// update through the LoginUtils observer list.
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			LoginUtils.getInstance().autoLogin();
		}

	}

	/**
	 * 获取老师列表
	 */
	private void getTeachers() {
		// getTeachers builds the query from the on-screen filters and the current location, posts
		// it, and returns the result through mUIhanHandler. pageno decides whether the reply
		// replaces the list (0) or extends it (above 0).
		tv_empty.setVisibility(View.GONE);
		// A fresh query bumps queryNo, shows the loading header, lets the reply replace the
		// adapter and scrolls to the top.
		if (pageno == 0) {
			queryNo++;
			addHeader();	
			loadFirst = true;
			lv.setSelection(0);
		}
		RequestParams params = new RequestParams();
		district = district_text.getText().toString();

		String district2 = "";
		Log.i("MainParentFind", "district = "+ district); //区域
		String distance = "0";
		String distance1 = "0";
		// Distance labels map to a range in metres, from distance1 to distance2: '3千米内' gives
		// 0–3000 and '10千米外' gives 10000–100000. '区域' means no filter, and any other label is sent
		// as a district name.
		if (district.equals("区域")) {
			district = "";
		} else if (district.equals("3千米内")) {
			distance = "3000";
		} else if (district.equals("5千米内")) {
			distance = "5000";
		} else if (district.equals("10千米内")) {
			distance = "10000";
		} else if (district.equals("10千米外")) {
			distance = "100000";
			distance1 = "10000";
		} else {
			district2 = district;
		}

		// The subject label acts as the switch: '科目' sends an empty subject and stage; any other
		// label sends the popup picks.
		subject = sub_text.getText().toString();	//科目
		String schoolStage = "";
		if (subject.equals("科目")) {
			subject = "";
		} else {
			subject = cur_subject;
			schoolStage = cur_Schoolstage;
		}

		// EjiajiaoUtils.getDisorder maps the sort label to its request value.
		disorder = order_text.getText().toString();
		if (disorder == null) {
			disorder = "";
		} else {
			disorder = EjiajiaoUtils.getDisorder(disorder);
		}
		
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("city", mCity.getText());
		params.put("lat", String.valueOf(Consts.CUR_LAT));
		params.put("lng", String.valueOf(Consts.CUR_LNG));
		params.put("subject", subject);
		params.put("schoolstage",schoolStage);
		params.put("distance1",distance1);
		params.put("distance2",distance);
		params.put("district",district2);
		params.put("disorder",disorder);
		params.put("pagesize", pagesize + "");
		params.put("pageno", pageno + "");

		// These values are captured for the reply, because pageno and queryNo may change before it
		// returns: the start time for the minimum loading time, and the page and query number of
		// this request.
		final long time = System.currentTimeMillis();
		final int requestPage = pageno;
		final int requestQuery = queryNo;
		try {
			EJiaJiaoHttpClient.httpPost("/i/teacher_list.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  final byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Log.i("MainParentFind", "params====================================");
							listView.onRefreshComplete();
							if (requestQuery != queryNo) {
								return;
							}
							System.err.println("-----onSuccess-----" + new String(responseBody));
							Type type = new TypeToken<EJiaJiaoResponse<Teacher[]>>() {}.getType();
							final EJiaJiaoResponse<Teacher[]> eJiaJiaoResponse = JsonUtils
									.json2bean(responseBody, type);

							// Only code 1 counts as success, and a null data array is treated as
							// an empty page.
							if (eJiaJiaoResponse != null) {
								int code = eJiaJiaoResponse.getCode();
								if (1 == code) {
									Teacher[] teachers = eJiaJiaoResponse.getData();
									if (teachers == null) {
										teachers = new Teacher[0];
									}
									final Message msg = mUIhanHandler.obtainMessage();
									// Later pages extend totalTeacher. Page 0 replaces it and is
									// also written to the teacher table, which initLocalData reads
									// the next time the view is built.
									if (requestPage > 0) {
										totalTeacher.addAll(Arrays
												.asList(teachers));
										msg.what = GET_TEACHER_MSG2;
									} else {
										totalTeacher.removeAll(totalTeacher);
										totalTeacher.addAll(Arrays
												.asList(teachers));
										msg.what = GET_TEACHER_MSG;
										TeacherDao teacherDao = new TeacherDao(DatabaseHelper.getDatabaseHelper().getTeacherDao());
										teacherDao.addAll(Arrays.asList(teachers));
									}
									msg.obj = teachers;
									
									// The message is held until at least 2000 ms after the request
									// started; a reply at 600 ms, for example, waits 1400 ms more.
									final long currTmie = System.currentTimeMillis();
									final long tempTime = currTmie - time;
									Log.i("autoLoad", "currTmie = " + currTmie + ", time = " + time + ", tempTime" + tempTime);
									// 加载提示至少显示2秒
									if (tempTime < 2000) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													Thread.sleep(2000 - tempTime);
													mUIhanHandler.sendMessage(msg);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}	
											}
										}).start();
									} else {
										mUIhanHandler.sendMessage(msg);
									}
									return;
								}
							}
							// Reached on an unparsable reply or a code other than 1: the loading
							// state is cleared and the footer offers another try.
							loadfinish = true;
							removeHeader();
							addMoreFooter();

						}

						@Override
						public void onRetry() {
							super.onRetry();
							// Retries and failures show the network footer and end the loading
							// indicators.
							noMoreOrNet(2);
							removeHeader();
							listView.onRefreshComplete();

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							noMoreOrNet(2);
							removeHeader();
							Log.i("MainParentFind", "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
							listView.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			// If the post itself throws, only the loading header is cleared.
			removeHeader();
			e.printStackTrace();
		}
	}

	/**
	 * The last stage list built; it is returned again when the database has no stages.
	 */
	List<Subject> data = new ArrayList<Subject>();
	private List<Subject> getSchoolStageData() {
		SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
		List<Subject> subjectlist = subjectDao.getAllStage();
		if (subjectlist.size() >= 1) {
			data = returnSubject(subjectlist);
		}
		return data;
	}

	/**
	 * Builds the left-column rows: '全部', then one row per stage, with the stage name stored in the
	 * subject field, which the click handler reads back as the stage.
	 */
	private List<Subject> returnSubject(List<Subject> subjectlist){
		List<Subject> data = new ArrayList<Subject>();
		data.add(new Subject("全部"));
		for (Subject s : subjectlist) {
			Subject subject = new Subject();
			subject.setSubject(s.getSchoolstage());
			data.add(subject);
		}
		return data;
	}

	/**
	 * The fixed left column of the district picker.
	 */
	private List<District> getDistrictData() {
		List<District> data = new ArrayList<District>();
		District district = new District();
		district.setBdDisName("全部");
		data.add(district);
		District district1 = new District();
		district1.setBdDisName("距离");
		data.add(district1);
		District district2 = new District();
		district2.setBdDisName("区域");
		data.add(district2);
		return data;
	}

	/**
	 * Builds the right column for a left pick: four distance labels for '距离', every stored
	 * district for '区域', and an empty list for any other name, '全部' and the empty name included.
	 */
	private List<District> getDistrictDetailData(String districtName) {
		List<District> data = new ArrayList<District>();
		if(districtName.equals("距离")){
			District district = new District();
			district.setBdDisName("3千米内");
			data.add(district);
			District district1 = new District();
			district1.setBdDisName("5千米内");
			data.add(district1);
			District district2 = new District();
			district2.setBdDisName("10千米内");
			data.add(district2);
			District district3 = new District();
			district3.setBdDisName("10千米外");
			data.add(district3);
		}
		DistrictDao districtDao = new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao());
		if(districtName.equals("区域"))
		{
			data = districtDao.getAll();
		}
		return data;
	}

	/**
	 * 获取区域
	 */
	private void getDistrictList(String cityname){
		// Fetches a city's districts and writes them to the district table; nothing is shown
		// directly. A reply with no districts clears the teacher list, and failures are ignored.
		RequestParams params = new RequestParams();
		params.put("cityname", cityname);
		try {
			EJiaJiaoHttpClient.httpPost("/i/districtlist.php", params,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					Type type = new TypeToken<EJiaJiaoResponse<District[]>>(){}.getType();
					EJiaJiaoResponse<District[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
					if (eJiaJiaoResponse != null && eJiaJiaoResponse.getCode() == 1) {
						District[] districts = eJiaJiaoResponse.getData();
						if (districts != null && districts.length > 0) {
							List<District> list = Arrays.asList(districts);
							DistrictDao districtDao = new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao());
							districtDao.addAll(list);
							for (District district : list) {
								Log.i("LoadDataService", "district = " + district.toString());
							}
						} else {
							adapter.updateData(null);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取科目列表
	 */
	public void getSubjectList() {
		// Fetches the subject catalogue and stores only the subjects of the first stage in the
		// reply; the subject popup reads its stages from that table. NetState calls this on each
		// connectivity change that finds a network.
		try {
			EJiaJiaoHttpClient.httpPost("/i/subject_list.php",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Type type = new TypeToken<EJiaJiaoResponse<SubjectData[]>>(){}.getType();
							String result = new String(responseBody);
							EJiaJiaoResponse<SubjectData[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
							if (eJiaJiaoResponse != null) {
								final int code = eJiaJiaoResponse.getCode();
								final String msg = eJiaJiaoResponse.getDetail();
								if (1 == code) {
									SubjectData[] datas = eJiaJiaoResponse.getData();
									if(datas != null && datas.length > 0){
										String schoolstage = datas[0].getSchoolstage();
										Subject[] data2 = datas[0].getSubject();
										SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
										subjectDao.addAll(Arrays.asList(data2));
									}
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Observer callback for login results. It unsubscribes on its first call, so only one login
	 * result is handled; a data value that is not a map is caught and logged.
	 */
	@Override
	public void update(Observable observable, final Object data) {
		if (observable instanceof LoginUtils) {
			LoginUtils.getInstance().deleteObserver(this);
			try {
				HashMap<String, Object> map = (HashMap<String, Object>) data;
				if (map != null && map.size() >= 2) {
					int code = (Integer) map.get("code");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs six one-second sleeps off the main thread (i goes from 5 down to 0), about six seconds,
	 * then posts message 4.
	 */
	private void closeHeader(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 5; i > -1; i--) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
				mUIhanHandler.sendMessage(mUIhanHandler
						.obtainMessage(4));
			}
		}).start();
	}

	/**
	 * Puts the footer into its message state: flag 1 shows '没有更多了', and any other value shows the
	 * network hint. The text set here decides what a footer tap does.
	 */
	private void noMoreOrNet(int flag) {
		// Clears any attached footer so it is added once below; it is added as not selectable, so
		// taps reach ll_addMore's own listener.
		for (int i = 0; i < lv.getFooterViewsCount(); i ++) {
			removeFooter();
		}
		ll_loading.setVisibility(View.GONE);
		ll_addMore.setVisibility(View.VISIBLE);
		if (flag == 1) {
			tv_addMore.setText("没有更多了");

		} else {
			tv_addMore.setText("您可能未联接网络，点击设置网络");
		}
		lv.addFooterView(footer, null, false);
	}

	/**
	 * Only switches the footer contents to the spinner; it adds no view, so the spinner shows only
	 * while the footer is attached.
	 */
	private void addFooter() {
		ll_loading.setVisibility(View.VISIBLE);
		ll_addMore.setVisibility(View.GONE);
	}
	
	/**
	 * Removes and re-adds the footer so it appears once, showing '更多...'.
	 */
	private void addMoreFooter() {
		removeFooter();
		ll_loading.setVisibility(View.GONE);
		ll_addMore.setVisibility(View.VISIBLE);
		tv_addMore.setText("更多...");
		lv.addFooterView(footer, null, false);
	}

	/**
	 * Replaces any loading header and ends a running pull-to-refresh, so a fresh query shows only
	 * the loading header.
	 */
	private void addHeader() {
		for(int i = 0; i < lv.getHeaderViewsCount(); i++){
			removeHeader();
		}
		listView.onRefreshComplete();
		ll_headerloadingBar.setVisibility(View.VISIBLE);
		tv_headerloadingtext.setText("正在加载中...");
		lv.addHeaderView(header, null, false);
	}

	/**
	 * The count check covers any footer, but only the shared footer view is removed.
	 */
	private void removeFooter() {

			if (lv.getFooterViewsCount() > 0) {
					lv.removeFooterView(footer);
			}
	}

	/**
	 * The banner keeps the header count above zero, so this calls removeHeaderView even when the
	 * loading header is absent; ListView then returns false and changes nothing.
	 */
	private void removeHeader() {
		if (lv.getHeaderViewsCount() > 0) {
			lv.removeHeaderView(header);
		}
	}

	/**
	 * Each receiver is unregistered only while its field is set; MyReceiver may already have
	 * removed itself and cleared the field.
	 */
	@Override
	public void onDestroy() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		if(netreceiver != null){
			getActivity().unregisterReceiver(netreceiver);
			netreceiver = null;
		}
		LoginUtils.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Stops the banner's auto-scroll timer along with the view that hosts it.
	 */
	@Override
	public void onDestroyView() {
		if (scrollViewPager != null) {
			scrollViewPager.stopAutoScroll();
		}
		super.onDestroyView();
	}

	/**
	 * Pops the search fragment added by btn_search before leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if (!getFragmentManager().popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isHidden", true);
	}

	/**
	 * 接收位置广播的类
	 */
	private class MyReceiver extends BroadcastReceiver {

		/**
		 * Handles one location fix: it unregisters itself first, so no later broadcast reaches it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (receiver != null) {
				getActivity().unregisterReceiver(receiver);
				receiver = null;
			}

			System.out.println("OnReceiver");
			Bundle bundle = intent.getExtras();
			String address = bundle.getString("address");
			String city = bundle.getString("city");
			// Coordinates default to 0 when absent and are kept in Consts for every later request.
			Consts.CUR_LAT = bundle.getDouble("lat", 0);
			Consts.CUR_LNG = bundle.getDouble("lng", 0);
			Log.i("myLocation", "addrStr11111111111 = " + Consts.addrStr + ",  address myreceiver" + address);
			// Updates the city label, the districts and the city-select popup, then reloads from
			// page 0 with the new coordinates; receiverFlag limits this to the first broadcast per
			// fragment instance.
			if (receiverFlag) {
				mCity.setText(city);
				getDistrictList(city);
				initCitySelectPopWin();
				receiverFlag = false;
				pageno = 0;
				// 获取老师
				getTeachers();
				mLocation.setText(address);
			}
		}

	}

	/**
	 * 广告轮播图
	 */
	private void initFocuspics() {
		// Builds the banner as a list header. This local view shadows the header field, so it is
		// separate from the loading header, and removeHeader never takes it off.
		View header = getActivity().getLayoutInflater().inflate(R.layout.index_scoll_viewpager, null);
		focuspics.add(HttpConsts.url("http://www.banner-host.example/banner/t.jpg"));
		focuspics.add(HttpConsts.url("http://www.banner-host.example/banner/s.jpg"));
		scrollViewPager = (AutoScrollViewPager) header.findViewById(R.id.view_pager);
		dot = (LinearLayout) header.findViewById(R.id.ll_dot);
		dot_1 = (ImageView) header.findViewById(R.id.tv_dot_1);
		dot_1.setSelected(true);
		dot_2 = (ImageView) header.findViewById(R.id.tv_dot_2);
		dot_3 = (ImageView) header.findViewById(R.id.tv_dot_3);
		imgAdapter = new ImagePagerAdapter(getActivity());
		imgAdapter.setInfiniteLoop(false);
		scrollViewPager.setAdapter(imgAdapter);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The banner height keeps a 300:120 ratio to the screen width; a 1080 px wide screen gives
		// 3.6 × 120 = 432 px.
		float cal = outMetrics.widthPixels / 300f;
		float height = 120f * cal;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollViewPager.getLayoutParams();
		params.height = (int) height;
		scrollViewPager.setLayoutParams(params);

		// Auto-scrolls every 8000 ms until onDestroyView stops it.
		scrollViewPager.setInterval(8000);
		scrollViewPager.startAutoScroll();
		scrollViewPager.setCurrentItem(0);

		// Added as a selectable header with no data, unlike the loading header and footer.
		lv.addHeaderView(header);
		scrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The three dots follow position modulo 3; with the infinite loop off, positions
				// run from 0 to focuspics.size() - 1.
				if (position % 3 == 0) {
					dot_1.setSelected(true);
					dot_2.setSelected(false);
					dot_3.setSelected(false);
				} else if (position % 3 == 1) {
					dot_1.setSelected(false);
					dot_2.setSelected(true);
					dot_3.setSelected(false);
				} else if (position % 3 == 2) {
					dot_1.setSelected(false);
					dot_2.setSelected(false);
					dot_3.setSelected(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Uses one placeholder image for loading, an empty URI and failure. Images are cached on disk
	 * but not in memory, decoded as RGB_565 and downsampled by an integer factor.
	 */
	public DisplayImageOptions getOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.apply_teacher_line_normal)
				.showImageForEmptyUri(R.drawable.apply_teacher_line_normal).showImageOnFail(R.drawable.apply_teacher_line_normal)
				.cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		return options;
	}

	/**
	 * Pages the banner over focuspics, recycling page views through ViewHolder.
	 */
	class ImagePagerAdapter extends RecyclingPagerAdapter {

		private Context context;
		private boolean isInfiniteLoop;

		public ImagePagerAdapter(Context context) {
			this.context = context;
			this.isInfiniteLoop = false;
		}

		/**
		 * With the loop on, the count is Integer.MAX_VALUE, and getPosition wraps positions back
		 * into focuspics.
		 */
		@Override
		public int getCount() {
			// Infinite loop
			return isInfiniteLoop ? Integer.MAX_VALUE : focuspics.size();
		}

		/**
		 * get really position
		 *
		 * @param position
		 * @return
		 */
		private int getPosition(int position) {
			// An empty list maps every position to 0; in loop mode positions wrap, so with two
			// pictures position 5 becomes 1.
			if (focuspics.size() == 0) {
				position = 0;
			} else {
				if (isInfiniteLoop) {
					position = position % focuspics.size();
				}
			}
			return position;
		}

		/**
		 * Reuses a recycled view's holder when given one, and loads no image while focuspics is
		 * empty.
		 */
		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.listview_header_item, container, false);
				holder.imageView = (ImageView) view.findViewById(R.id.iv_pic);
				holder.tv_pic_title = (TextView) view.findViewById(R.id.tv_pic_title);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (focuspics.size() != 0) {
				imageLoader.displayImage(focuspics.get(getPosition(position)), holder.imageView, options);
			}

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return view;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

		class ViewHolder {
			ImageView imageView;
			TextView tv_pic_title;
		}
	}

	/**
	 * Reacts to connectivity changes and to the direct call from onCreateView. Offline, it shows
	 * the network footer; online, it offers '更多...' and refreshes the subject and district tables.
	 */
	class NetState extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo gprs = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Treated as offline only when neither mobile nor Wi-Fi reports connected; a
				// missing NetworkInfo counts as not connected.
				if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
					removeHeader();
					noMoreOrNet(2);

				} else {
					addMoreFooter();
					getSubjectList();
					getDistrictList(mCity.getText().toString());
				}
			} catch (Exception e) {
				// Errors are printed locally and also reported with their stack trace through
				// EjiajiaoUtils.sendErrLog.
				String log = "isNetworkConnected find| ";
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				EjiajiaoUtils.sendErrLog(log + sw.toString());
				e.printStackTrace();
			}
		}
	}
}
