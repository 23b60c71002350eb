/*
 * Shows a parent user a searchable, paged list of teachers from the server's teacher_list
 * endpoint, filtered by a subject popup, an area/distance popup, a sort popup and a name search
 * box. Every filter is read back from the text of its label in getTeachers, which builds the
 * request. Page 0 starts a fresh query, and later pages are asked for when the list is scrolled to
 * its end or the footer row is tapped. Replies go to mUIhanHandler, which fills TeacherListAdapter
 * and switches the shared header (loading bar) and footer (more / no more / no network) views. Two
 * broadcast receivers react to location and connectivity changes, and district and subject lists
 * are cached in local DAOs for the popups.
 */
package com.zalneren.eshiwuyou.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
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
 * HandlerLeak lint is suppressed because mUIhanHandler is an anonymous Handler subclass, which
 * keeps a reference to this fragment.
 */
@SuppressLint("HandlerLeak") 
public class MainParentSearchFragment extends BaseFragment implements View.OnClickListener, Observer {
	
	
	/**
	 * What code for a reply to a page-0 query, which replaces the list; GET_TEACHER_MSG2 marks a
	 * later page, which is appended.
	 */
	private static final int GET_TEACHER_MSG = 1000;
	private static final int GET_TEACHER_MSG2 = 1001;
	
	private EditText  et_search;
	private TextView  order_text, district_text, sub_text;
	private ImageButton img_search;
	private View mOrderView,mCitySelectView;
	private LinearLayout mOrderLayout, mSubLayout, mCityLayout;
	private ListView lv;
	private ImageView mOrderTag, mSubTag, mCityTag;
	private PullToRefreshListView listView;
	private TeacherListAdapter adapter;
	private TextView tv_empty;
	private PopupWindow mOrderPop;
	private PopupWindow mCitySelectPop;
	private PopupWindow mCityPop;
	private PopupWindow subPop;
	/**
	 * Working copies of the filters, rewritten from the labels on each getTeachers call.
	 */
	private String district, subject, disorder;
	/**
	 * First-level choice in the area popup; cur_districtdetail holds the second-level choice.
	 */
	private String cur_district;
	private String cur_districtdetail;
	private String userid;
	/**
	 * Filled in onCreate; screenHeight sets the height of all three popups.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	private int screenWidth;
	private int screenHeight;
	
	private MyReceiver receiver;
	/**
	 * Lets only the first location broadcast over the fragment's life start a district refresh and
	 * a new query; nothing sets it back to true.
	 */
	private boolean receiverFlag = true;
	
	private NetState netreceiver;
    
    /**
     * Next page to ask for: 0 means a fresh query, the handler sets it to 1 after a first page and
     * increments it after each full later page. The handler's hard-coded 20s match pagesize.
     */
    private int pageno = 0, pagesize = 20;
    // Counts the fresh queries (page 0), so that a reply to a query replaced since is dropped.
    private int queryNo = 0;
    /**
     * Gate for scroll-triggered loading. ScrollListener clears it before requesting a page, and
     * only the reply paths that set it again, or a search click, open it again, so idle scrolls at
     * the end start no second request meanwhile.
     */
    private boolean loadfinish = true;
    /**
     * Whether a page-0 reply may replace the adapter contents; getTeachers sets it for each fresh
     * query and only message 4 from closeHeader clears it.
     */
    private boolean loadFirst=true;
    
    /**
     * A single header view (loading bar) and a single footer view (spinner or more/no-more/network
     * row) are reused, and added to or removed from lv as the state changes.
     */
    private View header;
    private View footer;
    private LinearLayout ll_headerloadingBar;
    private LinearLayout ll_loading;
    private LinearLayout ll_addMore;
    private TextView tv_headerloadingtext;
    private TextView tv_addMore;
    private TextView tv_netstate;
    
    
    
    /**
     * Runs before any view exists, so it only starts work that needs none: the district download,
     * screen metrics for the popups, the teacher store and an auto-login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // onSaveInstanceState always stores isHidden as true, so a fragment restored from saved
        // state is hidden again at once.
        if(savedInstanceState != null && savedInstanceState.getBoolean("isHidden")){
    		getFragmentManager().beginTransaction().hide(this).commit();
    	}
        Log.i("fragments", "****======find");
        
        // Subscribes to login notifications; update removes the subscription on the first one.
        LoginUtils.getInstance().addObserver(this);
        
        // The current city's districts are downloaded and stored in DistrictDao, which the area
        // popup reads.
        getDistrictList(Consts.CUR_CITY);
        
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;      
      
        Log.i("findteacher", "oncreate");
	    
		// totalTeacher must exist before any reply or pull event reads its size.
		totalTeacher = new ArrayList<Teacher>();
		
		// login reads the user table, so it runs off the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				login();
			}
		}).start();
    }
    
	
    /**
     * Builds the views first, then the sort popup, whose height comes from screenHeight measured
     * in onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	//	Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.main_parents_search, container, false);
        
        Log.i("findteacher", "onCreateView");
        
        initView(rootView);
        
        initOrderPopWin();
        
        // A recreated view starts a fresh query from page 0.
        pageno = 0;
        
		// A receiver left from an earlier view is unregistered before the new one is registered,
		// so each kind is registered once.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new MyReceiver();  
		IntentFilter filter = new IntentFilter();  
		// Location arrives as this custom broadcast; MyReceiver takes only the first one per
		// registration.
		filter.addAction("android.intent.action.mylocation");             
		getActivity().registerReceiver(receiver, filter);
		
		if (netreceiver != null) {
			getActivity().unregisterReceiver(netreceiver);
		}
		netreceiver = new NetState();  
		IntentFilter netfilter = new IntentFilter();  
		netfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(netreceiver, netfilter);
		// Calls the receiver directly with a null intent to apply the current network state now
		// instead of waiting for a change broadcast; NetState never reads the intent.
		netreceiver.onReceive(getActivity(), null);

        return rootView;
    }
    
    /**
     * Header and footer are inflated without a parent and attached to lv only when needed.
     */
    private void initListView(View rootView) {
    	footer = getActivity().getLayoutInflater().inflate(R.layout.footer, null);
    	header = getActivity().getLayoutInflater().inflate(R.layout.header, null);
		
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        
        lv = listView.getRefreshableView();
        // This listener drives the automatic loading of later pages.
        lv.setOnScrollListener(new ScrollListener());
        
        ll_loading = (LinearLayout) footer.findViewById(R.id.ll_loading);
        tv_addMore = (TextView) footer.findViewById(R.id.tv_addMore);
        ll_addMore = (LinearLayout) footer.findViewById(R.id.ll_addMore);
        
        // The footer row's action depends on the text last set by addMoreFooter or noMoreOrNet:
        // more loads the next page, no-more does nothing, and the network message opens the system
        // airplane-mode settings.
        ll_addMore.setOnClickListener(
	    		new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(tv_addMore.getText().toString().trim().equals("更多...")){
					  // Shows the footer spinner and asks for the page in pageno, which the
					  // handler has already advanced.
					  removeHeader();
					  addFooter();
					  getTeachers();
					}else if(tv_addMore.getText().toString().trim().equals("没有更多了")){
						
					}else{
						Intent wifiSettingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
						startActivity(wifiSettingsIntent);
					}
				}
			}
        	);
        
        
	    /**
	     * 添加顶部 
	     */
	    ll_headerloadingBar = (LinearLayout) header.findViewById(R.id.ll_loadingBar);
		tv_headerloadingtext = (TextView) header.findViewById(R.id.tv_loadingtext);

		// The adapter is set on the PullToRefreshListView, which hands it to its inner list lv.
		adapter = new TeacherListAdapter(getActivity());
  	    listView.setAdapter(adapter);
    }
    
    private void initView(View rootView) {
    	
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        tv_netstate = (TextView) rootView.findViewById(R.id.tv_netstate);
        initListView(rootView);
        mOrderLayout = (LinearLayout) rootView.findViewById(R.id.ll_order);
        mOrderTag = (ImageView) rootView.findViewById(R.id.iv_order);
        mCityLayout = (LinearLayout) rootView.findViewById(R.id.ll_city);
        mCityTag = (ImageView) rootView.findViewById(R.id.iv_city);
        mSubTag = (ImageView) rootView.findViewById(R.id.iv_sub);
        img_search = (ImageButton) rootView.findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        et_search = (EditText) rootView.findViewById(R.id.et_search);

        mOrderLayout.setOnClickListener(this);
        mCityLayout.setOnClickListener(this);
		// Only pull-down is enabled; later pages come from ScrollListener and the footer row, not
		// from pull-up.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears the loading header and footer first; without a network the pull ends at
				// once and the current list stays.
				removeHeader();
				removeFooter();
				Log.i("MainParentFind", "listView.isRefreshing() = " + listView.isRefreshing());
				if (NetUtil.isNetworkConnected()) {
					pageno = 0;
					getTeachers();
				} else {
					listView.onRefreshComplete();
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

	            @Override
	            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
	                // Here we can see what kind of event has occurred.
	                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
	                  // Starting a pull hides the empty and network messages so they do not
	                  // overlap the refresh indicator.
	                  tv_empty.setVisibility(View.GONE);
		              tv_netstate.setVisibility(View.GONE);
	                }

	                if (state == PullToRefreshBase.State.RESET && totalTeacher.size() == 0) {
	                    NetUtil.isNetworkConnected();
	                }
	            }

	        });
        
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				int size = adapter.getTeachers().size();
				
				// The click position counts lv's header views, so subtracting them gives the
				// adapter index; for example, with one header, position 3 is teacher 2.
				int tempPosition = position - lv.getHeaderViewsCount();
				Teacher teacher = adapter.getTeachers().get(tempPosition);
								
				String teacherid = teacher.getTeacherId();
				String teacher_userid = teacher.getUserId();
				String phoneno = teacher.getPhoneno();
				String teacherName = teacher.getTrueName();
				String teacherSmallLogo = teacher.getUserlogo_small();
				// The details screen receives the ids, phone, name and small logo as extras.
				Intent intent = new Intent(getActivity(), TeacherDetailsActivity.class);
				intent.putExtra("teacherid", teacherid);
				intent.putExtra("teacher_userid", teacher_userid);
				intent.putExtra("phoneno", phoneno);
				intent.putExtra("teacherName", teacherName);
				intent.putExtra("teacherSmallLogo", teacherSmallLogo);
				
				startActivity(intent);
			}
		});
		
		
		
        // These labels double as filter state: getTeachers reads their text to build the request.
        order_text = (TextView) rootView.findViewById(R.id.order_text);
        district_text = (TextView) rootView.findViewById(R.id.tv_district);
    
        mSubLayout = (LinearLayout) rootView.findViewById(R.id.ll_subject);
        mSubLayout.setOnClickListener(this);
        sub_text = (TextView) rootView.findViewById(R.id.tv_sub);
    }
    
    /**
     * One listener serves the three filter-bar buttons, the search button and the four sort rows
     * of the order popup.
     */
    @Override
    public void onClick(View v) {
        // A search restarts paging from page 0 and clears a pending-load block, as each choice
        // in a popup restarts paging; opening or closing a popup keeps it.
        switch (v.getId()) {
        case R.id.ll_subject:
        	// The subject popup and its adapters are built anew on each click, so its list
        	// selections start over every time it opens.
        	initSubjectPop();
        	if(subPop.isShowing()){
        		subPop.dismiss();
        	}else {
        		subPop.showAsDropDown(v);
        		mSubTag.setImageResource(R.drawable.nav_bar_btn_subject_selected);
        		sub_text.setTextColor(getActivity().getResources().getColor(R.color.btn_selected));
        	}
        	break;
        case R.id.ll_city:
        	// Built anew on each click like the subject popup, so area selections also start over.
        	initCityPop();
        	if(mCityPop.isShowing()){
        		mCityPop.dismiss();
        	}else {
        		mCityPop.showAsDropDown(v);
        		mCityTag.setImageResource(R.drawable.nav_bar_btn_location_selected);
        		district_text.setTextColor(getActivity().getResources().getColor(R.color.btn_selected));
        	}
        	break;
        case R.id.ll_order:
        	// The sort popup is built once in onCreateView and reused between opens.
        	if(mOrderPop.isShowing()){
        		mOrderPop.dismiss();
        	}else {
        		mOrderPop.showAsDropDown(v);
        		mOrderTag.setImageResource(R.drawable.nav_bar_btn_sort_selected);
        		order_text.setTextColor(getActivity().getResources().getColor(R.color.btn_selected));
        	}
        	break;
        case R.id.img_search://关闭输入法
           pageno = 0;
           loadfinish = true;
           closeInputMethod();
           getTeachers();
           break;
        case R.id.distance_order:
        	
        	mOrderPop.dismiss();
        	// The label text itself selects the sort: getTeachers passes it through
        	// EjiajiaoUtils.getDisorder.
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
     * Hides the keyboard only when the input method reports being active, using the search box's
     * window token.
     */
    private void closeInputMethod(){
    	InputMethodManager imm = ( InputMethodManager ) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen=imm.isActive(); 
        if(isOpen){
        	imm.hideSoftInputFromWindow(et_search.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Each of the three popups is as tall as the screen height less 192 dp, converted to pixels by
     * DensityUtils.
     */
    private void initOrderPopWin(){
    	mOrderView = getActivity().getLayoutInflater().inflate(R.layout.view_order_popwin, null);
    	mOrderPop = new PopupWindow(mOrderView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - DensityUtils.dip2px(getActivity(), 192f));
    	// With a background set and focusable plus outside-touchable on, a touch outside the popup
    	// or the back key closes it.
    	mOrderPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bv_trans));
    	mOrderPop.setFocusable(true);
    	mOrderPop.setOutsideTouchable(true);
    	// However the popup closes, the sort icon and label go back to their normal look.
    	mOrderPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mOrderTag.setImageResource(R.drawable.nav_bar_btn_sort_normal);
				order_text.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
			}
		});
    	
    	// All four option rows route to this fragment's onClick, which sets order_text and
    	// restarts from page 0.
    	RelativeLayout price1_order = (RelativeLayout) mOrderView.findViewById(R.id.price1_order);
    	price1_order.setOnClickListener(this);
    	
    	RelativeLayout price2_order = (RelativeLayout) mOrderView.findViewById(R.id.price2_order);
    	price2_order.setOnClickListener(this);
    	
    	RelativeLayout hot_order = (RelativeLayout) mOrderView.findViewById(R.id.hot_order);
    	hot_order.setOnClickListener(this);
    	
    	RelativeLayout distance_order = (RelativeLayout) mOrderView.findViewById(R.id.distance_order);
    	distance_order.setOnClickListener(this); 	
    }
    
    
    /**
     * Adapters of the two area lists, replaced each time initCityPop runs.
     */
    CityDistrictListAdapter districtAdapter1;
    CityDistrictListAdapter districtAdapter2;
    /**
     * Two-level area picker: the left list holds the fixed entries of getDistrictData, picking one
     * fills the right list from getDistrictDetailData, and picking in the right list writes the
     * label that getTeachers turns into request fields.
     */
    private void initCityPop(){
    	View cityView = getActivity().getLayoutInflater().inflate(R.layout.view_city_popwin, null);
    	mCityPop = new PopupWindow(cityView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - DensityUtils.dip2px(getActivity(), 192f));
    	mCityPop.setBackgroundDrawable(getResources().getDrawable(R.color.pop_trans));
    	mCityPop.setFocusable(true);
    	mCityPop.setOutsideTouchable(true);
    	ListView listView1 = (ListView) cityView.findViewById(R.id.listview1);
        ListView listView2 = (ListView) cityView.findViewById(R.id.listview2);
        
        
        districtAdapter1 = new CityDistrictListAdapter(getActivity());
  	    districtAdapter1.updateData(getDistrictData());
  	    listView1.setAdapter(districtAdapter1);
  	    listView1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
  	    districtAdapter1.setIsSub(false);

        districtAdapter2 = new CityDistrictListAdapter(getActivity());
  	    listView2.setAdapter(districtAdapter2);
  	    districtAdapter2.setIsSub(true);
  	    
  	 listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                                int position, long id) {
	        	District district = districtAdapter1.getDistricts().get(position);
                cur_district = district.getBdDisName();
                
                // Marks the row as selected and invalidates the list so the adapter redraws the
                // highlight.
                districtAdapter1.setSelectItem(position);
                districtAdapter1.notifyDataSetInvalidated();
                
                view.setPressed(true);
                
                if (cur_district == "全部") {
                	district_text.setText("区域");
                	pageno = 0;
                	getTeachers();
                	mCityPop.dismiss();
                	cur_district = "";
                }

                // Clears any right-list highlight because the right list now gets new entries; for
                // example, 距离 shows the four distance bands and 区域 shows the stored districts.
                districtAdapter2.setSelectItem(-1);
                List<District> districts = getDistrictDetailData(cur_district);

                districtAdapter2.updateData(districts);
	        }
	    });
  	    
  	listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position,
                                    long id) {
            	
            	District district = districtAdapter2.getDistricts().get(position);
            	cur_districtdetail = district.getBdDisName();
                
                if (cur_districtdetail == "全部") {
                	if (cur_district == "") {
                		district_text.setText("区域");
                	}
                	else {
                		district_text.setText(cur_district);
                	}
                } else {
                	// The chosen entry becomes the area label; for example, 5千米内 later becomes
                	// distance2 5000 in getTeachers.
                	district_text.setText(cur_districtdetail);
                }
                districtAdapter2.setSelectItem(position);
                districtAdapter2.notifyDataSetInvalidated();

                // Dismissing runs the dismiss listener, which resets the icon and label color;
                // then a fresh query starts.
                mCityPop.dismiss();
                pageno = 0;
                getTeachers();
            }
        });
  	 mCityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
         @Override
         public void onDismiss() {
    		 mCityTag.setImageResource(R.drawable.nav_bar_btn_location_normal);
    		 district_text.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
         }
	 });

    }
    
    /**
     * Adapters of the two subject lists, replaced each time initSubjectPop runs.
     */
    SubjectListAdapter subjectListAdapter1;
    SubjectListAdapter subjectListAdapter2;
    /**
     * Two-level subject picker built like the area one: the left list holds school stages from
     * getSchoolStageData, and the right list holds the chosen stage's subjects.
     */
    private void initSubjectPop(){
    	View subView = getActivity().getLayoutInflater().inflate(R.layout.view_subject_popwin, null);
    	subPop = new PopupWindow(subView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - DensityUtils.dip2px(getActivity(), 192f));
    	subPop.setBackgroundDrawable(getResources().getDrawable(R.color.pop_trans));
    	subPop.setFocusable(true);
    	subPop.setOutsideTouchable(true);
    	ListView listView1 = (ListView) subView.findViewById(R.id.listview1);
        ListView listView2 = (ListView) subView.findViewById(R.id.listview2);
        
        
        subjectListAdapter1 = new SubjectListAdapter(getActivity());
  	    subjectListAdapter1.updateData(getSchoolStageData());
  	    listView1.setAdapter(subjectListAdapter1);
  	    listView1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
  	    subjectListAdapter1.setIsSub(false);

        subjectListAdapter2 = new SubjectListAdapter(getActivity());
  	    listView2.setAdapter(subjectListAdapter2);
  	    subjectListAdapter2.setIsSub(true);
  	    
  	 listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                                int position, long id) {
	        	Subject subject=subjectListAdapter1.getSubject().get(position);
                // The stage name sits in the subject field of these entries, as returnSubject
                // builds them.
                cur_Schoolstage = subject.getSubject();
                
                subjectListAdapter1.setSelectItem(position);
                subjectListAdapter1.notifyDataSetInvalidated();
                
                view.setPressed(true);
                
                if (cur_Schoolstage == "全部") {
                	sub_text.setText("科目");
                	pageno = 0;
                	getTeachers();
                	subPop.dismiss();
                }

                subjectListAdapter2.setSelectItem(-1);
                // The right list always starts with a 全部 entry tied to the stage, followed by that
                // stage's subjects from SubjectDao.
                List<Subject> subjects = new ArrayList<Subject>();
                Subject sbj = new Subject();
                sbj.setSchoolstage(cur_Schoolstage);
                sbj.setSubject("全部");
                subjects.add(sbj);
                SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
                if(!cur_Schoolstage.equals("全部")){
                	subjects.addAll(subjectDao.getSubgectsByStageName(cur_Schoolstage));
                	
                }
                
                //添加其他到科目最后
                Subject other = null;
                // Finds the first entry named 其他 after trimming, skipping null entries and names,
                // and moves it to the end; for example, [全部, 其他, A, B] becomes [全部, A, B, 其他].
                for (Subject st : subjects) {
                	Log.i("subjectlist", "subject = === = = " + st.toString());
                	if(st!=null && st.getSubject()!=null){
                		if (st.getSubject().trim().equals("其他")) {
                            other = st;
                            break;
                     }
                	}                    
                }
                if (other!=null) {
                	subjects.remove(other);
                    subjects.add(other);
                }
                
                // For the 全部 stage the right list keeps its previous entries.
                if (!cur_Schoolstage.equals("全部")) {
                	subjectListAdapter2.updateData(subjects);
                }                
	        }
	    });
  	    
  	listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position,
                                    long id) {
                
                Subject subject = subjectListAdapter2.getSubject().get(position);
                // cur_subject and cur_Schoolstage are what getTeachers sends as subject and
                // schoolstage whenever the label is not 科目.
                cur_subject = subject.getSubject();
                
                if (cur_subject == "全部") {
                	if (cur_Schoolstage == "") {
                		sub_text.setText("科目");
                	}
                	else {
                		sub_text.setText(cur_Schoolstage);
                	}
                } else {
                	sub_text.setText(cur_subject);
                }
                subjectListAdapter2.setSelectItem(position);
                subjectListAdapter2.notifyDataSetInvalidated();

                subPop.dismiss();
                pageno = 0;
                getTeachers();
            }
        });
  	 subPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
         @Override
         public void onDismiss() {
        	 mSubTag.setImageResource(R.drawable.nav_bar_btn_subject_normal);
	         sub_text.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
         }
	 });
  	 
  	 
    }
    
    /**
     * Asks LoginUtils to auto-login only when at least one user row is stored; whatever LoginUtils
     * notifies reaches update through the observer added in onCreate.
     */
    private void login() {
    	//通过数据库是否有此用户的数据否判断是否是第一次自动登录
		UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
		List<User> users = userDao.getAll();
		if(users != null && users.size() >0){
			User user = users.get(0);
			LoginUtils.getInstance().autoLogin();
		}
    }
    
    /**
     * Stage and subject last picked in the subject popup, read by getTeachers.
     */
    private String cur_Schoolstage;
    private String cur_subject;
    /**
     * Last built stage list; getSchoolStageData returns it unchanged when the database has no
     * stages.
     */
    List<Subject> data = new ArrayList<Subject>();
    
    /**
     * Builds one teacher_list request from the current labels, search text, location and pageno,
     * and routes the reply to mUIhanHandler; page-0 calls start a new query and others fetch the
     * next page of the current one.
     */
    private void getTeachers(){
    	tv_empty.setVisibility(View.GONE);
    	if(pageno == 0){//开头需要显示正在加载
    		// A fresh query also shows the loading header, allows the adapter to be replaced and
    		// scrolls to the top.
    		queryNo++;
    		addHeader(); 
    		loadFirst = true;
    		lv.setSelection(0);
    	}
    	
	    RequestParams params = new RequestParams();
	    // Maps the area label to request fields: 区域 sends nothing, a distance band sets distance2
	    // (and distance1 10000 for 10千米外, a range of 10000 to 100000), and any other label is sent
	    // as district. Example: 3千米内 gives distance1 0, distance2 3000 and an empty district.
	    district = district_text.getText().toString();
	    String district2 = "";
	    String distance = "0";
	    String distance1 = "0";
	    Log.i("MainParentFind", "district = " + district);
	    if (district.equals("区域")) {
	      district = "";
	    }
	    else if (district.equals("3千米内")) {
	    	distance = "3000";
	    }
	    else if (district.equals("5千米内")) {
	    	distance = "5000";
	    }
	    else if (district.equals("10千米内")) {
	    	distance = "10000";
	    }
	    else if (district.equals("10千米外")) {
	    	distance = "100000";
	    	distance1 = "10000";
	    }
	    else {
	    	district2 = district;
	    }
	    // With the label 科目 no subject or stage is sent; otherwise the values come from
	    // cur_subject and cur_Schoolstage, not the label, so a label showing only a stage sends
	    // the subject 全部.
	    subject = sub_text.getText().toString();
	    String phaseid = "";
	    if (subject.equals("科目")) {
	      subject = "";
	    }
	    else {
		      subject = cur_subject;
		      phaseid = cur_Schoolstage;
	    }
	    
	    disorder = order_text.getText().toString();
	    
	    if (disorder == null) {
	      disorder = "";
	    }
	    else {
	      disorder = EjiajiaoUtils.getDisorder(disorder);
	    }
	    
	    // The search text is trimmed and sent as teachername only when it is not empty.
	    String teachername = et_search.getText().toString().trim();
	    
	    // Location comes from Consts, which MyReceiver writes when a location broadcast arrives.
	    params.put("session_id", UserUtils.getInstance().getSessionId());
	    params.put("lat", String.valueOf(Consts.CUR_LAT));
	    params.put("lng", String.valueOf(Consts.CUR_LNG));
	    params.put("subject", subject);
	    params.put("city", Consts.CUR_CITY);
	    params.put("schoolstage", phaseid);
	    params.put("distance1", distance1);
	    params.put("distance2", distance);
	    params.put("district", district2);
	    params.put("disorder", disorder);
	    params.put("pagesize", pagesize + "");
	    params.put("pageno", pageno + "");
	    
	    if (teachername != null && teachername.length() > 0) {
	      params.put("teachername", teachername);
	    }
	    
	    Log.i("MainParentFind", "teachername = " + teachername);
	    Log.i("MainParentFind", "params = " + params.toString());
	    // time, requestPage and requestQuery are captured now because the reply arrives later,
	    // when pageno and queryNo may have changed.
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
	          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	            super.onSuccess(statusCode, headers, responseBody);
	            Log.i("MainParentFind", "params====================================");
	            // The pull indicator ends even for a stale reply, since this runs before the
	            // queryNo check.
	            listView.onRefreshComplete();
	            if (requestQuery != queryNo) {
	              return;
	            }
	            System.err.println("-----onSuccess-----" + new String(responseBody));
	            // A TypeToken keeps the generic type EJiaJiaoResponse<Teacher[]> for JSON parsing.
	            Type type = new TypeToken<EJiaJiaoResponse<Teacher[]>>(){}.getType();
	
	            EJiaJiaoResponse<Teacher[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
	            
	            // On an unparseable reply, loading is opened again, the header goes and the more
	            // footer is offered so the user can retry.
	            if(eJiaJiaoResponse==null){
	              loadfinish = true;
	              removeHeader();
	              addMoreFooter();
	              return;
	            }
	            
	            if (1 == eJiaJiaoResponse.getCode()) {
	              
	              // A null data array is treated as an empty page.
	              final Teacher[] teachers = eJiaJiaoResponse.getData() == null ? new Teacher[0] : eJiaJiaoResponse.getData();
	              final Message message = mUIhanHandler.obtainMessage(); 
	              
	              // totalTeacher changes here at reply time, while the adapter changes only when
	              // the message is handled, up to 2 s later.
	              if (requestPage > 0) {
	                  message.what = GET_TEACHER_MSG2;
	                  totalTeacher.addAll(Arrays.asList(teachers));
	               }
	              else {
	                  message.what = GET_TEACHER_MSG;
	                  totalTeacher.removeAll(totalTeacher);
	                  totalTeacher.addAll(Arrays.asList(teachers));
	                  TeacherDao teacherDao = new TeacherDao(DatabaseHelper.getDatabaseHelper().getTeacherDao());
	                  // Only first pages are saved to the local teacher table.
	                  teacherDao.addAll(Arrays.asList(teachers));
	               }
	               message.obj = teachers;
	               
	               long currTmie=System.currentTimeMillis();
	               final long tempTime=currTmie-time;
	               Log.i("autoLoad", "currTmie = " + currTmie +  ", time = " + time + ", tempTime" + tempTime); 
	               
	               // 加载提示至少显示2秒
	               if (tempTime < 2000) {
		                // Example: a reply after 700 ms sleeps 1300 ms more before sending, so the
		                // loading header stays about 2 s; a reply slower than 2 s is sent at once.
		                new Thread(new Runnable() {
		                   public void run() {
		                     try {
		                         Thread.sleep(2000 - tempTime);
		                         mUIhanHandler.sendMessage(message);
		                     }
		                     catch (InterruptedException e) {
		                         e.printStackTrace();
		                     } 
		                   }
		               }).start();
	               }
	               else {
	                   mUIhanHandler.sendMessage(message);
	                }

	            } else {
	              // A code other than 1 ends loading the same way as an unparseable reply.
	              loadfinish = true;
	              removeHeader();
	              addMoreFooter();
	            }
	          }
	
	        @Override
	        public void onRetry() {
	        	super.onRetry();
	            // onRetry and onFailure both show the network footer, drop the header and end the
	            // pull, and neither changes loadfinish.
	            noMoreOrNet(2);
	            removeHeader();
	            listView.onRefreshComplete();
	        }
	
	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            super.onFailure(statusCode, headers, responseBody, error);
	            
	            noMoreOrNet(2);
	            removeHeader();
	            
	            Log.i("MainParentFind", "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
	            listView.onRefreshComplete();
	        }
	      });

	    } catch (Exception e) {
	      // When the request cannot be sent at all, only the loading header is removed.
	      removeHeader();
	      e.printStackTrace();
	    }
	}  
  
  /**
   * 初始化更新数据到listView UI 线程中处理数据
   */
    private Handler mUIhanHandler = new Handler() {
		// Runs on the thread that created the fragment, so all list and view changes for replies
		// happen here. Code 3 runs getTeachers, code 4 comes from closeHeader, and the two
		// GET_TEACHER codes carry a Teacher[] page in obj.
		@Override
		public void handleMessage(Message msg) {
			Log.i("autoLoad", "handleMessage");
			switch (msg.what) {
				case 3:
					getTeachers();
					break;
				
				case 4: {
					Log.i("show", "##########################");
					removeHeader();
					// Clearing loadFirst stops a page-0 reply that is still pending from replacing
					// the adapter.
					loadFirst = false;
					break;
				}
				
				case GET_TEACHER_MSG: {
					Log.i("show", "xxxxxxxxxxxxxxxxxxxxxxx");
					Teacher[] teachers = (Teacher[]) msg.obj;
					 if (teachers == null || teachers.length < 1) {
					     //没有数据时显示空页面
						 
						    removeFooter();
						    // The empty-result text shows only while a network is connected.
						    if (NetUtil.isNetworkConnected()) {
		                    	tv_empty.setVisibility(View.VISIBLE);
		                    	tv_netstate.setVisibility(View.GONE);
		                    } 
				            
				            if(loadFirst){
				              adapter.updateData(null);
				            }			           				      
					  }
				      else {
				        // After a first page, the next request is page 1.
				        pageno = 1;
				        tv_empty.setVisibility(View.GONE);
				        Log.i("MainParentFind", "params = " + teachers[0].toString());
				        List<Teacher> teacherList = new ArrayList<Teacher>();
				        for (Teacher teacher : teachers) {
				          teacherList.add(teacher);
				        }
				        
				        // The footer depends on the first page's size: 1 to 19 teachers means no
				        // more pages, while 20 or more offers more and opens scroll loading again.
				        // Example: 12 gives 没有更多了, 20 gives 更多....
				        if (totalTeacher.size() > 0 && totalTeacher.size() < 20) {
				        	noMoreOrNet(1);
				        }else{
						    if(NetUtil.isNetworkConnected()){
				            	addMoreFooter();//添加更多
				            }
					  		loadfinish = true;
				        }
				        
				        // loadFirst keeps this reply from replacing the list after closeHeader's
				        // message 4.
				        if(loadFirst){
				        	adapter.updateData(teacherList);
				        }
					  }
				    removeHeader();
				    listView.onRefreshComplete();
				    break;
				}
				
				
				case GET_TEACHER_MSG2: {
					removeFooter();
					Teacher[] teachers = (Teacher[]) msg.obj;
					 Log.i("show", "----------------------");
				    if (teachers != null && teachers.length > 0) {
				        tv_empty.setVisibility(View.GONE); 
				        
				        List<Teacher> teacherList = new ArrayList<Teacher>();
				        for (Teacher teacher : teachers) {
				          teacherList.add(teacher);
				        }
				          
				        // Another page is offered only when the total passes 20 and this page is
				        // full: a second page of 20 makes 40, advances pageno and shows the more
				        // footer, while a page of 7 shows the no-more footer.
				        if(totalTeacher.size() > 20){
					        if(teacherList.size() >= 20){
					        	Log.i("autoLoad", "getFooterViewsCount = " + lv.getFooterViewsCount());
					        Log.i("autoLoad", "removeFooter();");
						
					        loadfinish = true;
					        Log.i("autoLoad", "loadfinish = true;");
					        pageno++;
					        addMoreFooter();
					      }else{
					        noMoreOrNet(1);
					      }
				        }
				        
				        // New rows are appended after the existing ones.
				        adapter.addDate(teacherList);
				    }
				    else{
					      //已经滚动至最后一页 
					      Toast toast = Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_LONG);
					      toast.setGravity(Gravity.CENTER, 0, 0);
					      toast.show();
					      // An empty later page shows a toast, plus the no-more footer when
					      // something is already listed.
					      if(totalTeacher.size() >0){
					    	 noMoreOrNet(1);
					      }
				    }
				    
		            removeHeader();
				    listView.onRefreshComplete();
				    break;
				}
			}
		}
    };
  
    /**
     * All teachers of the current query across pages; its size decides the footer state, and each
     * first page clears it.
     */
    private List<Teacher> totalTeacher;
  
    /**
     * Reads the stages from SubjectDao, which getSubjectList fills, and builds the left list from
     * them; with none stored it returns the last built list.
     */
    private List<Subject> getSchoolStageData() {
		SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
		List<Subject> subjectlist = subjectDao.getAllStage();
		if(subjectlist.size() >= 1) {
            data = returnSubject(subjectlist);
		}
		return data;
    }
  
    /**
     * Puts 全部 first, then one entry per stage with the stage name in its subject field, the field
     * the popup shows and reads. Example: stages [S1, S2] give [全部, S1, S2].
     */
    private List<Subject> returnSubject(List<Subject> subjectlist) {
		List<Subject> data = new ArrayList<Subject>();
		data.add(new Subject("全部"));
		for (int i=0; i < subjectlist.size(); i++) {
		
			Subject subject = new Subject();
			Subject s = subjectlist.get(i);
			subject.setSubject(s.getSchoolstage());
			data.add(subject);
		}
	 
		return data;
    }
  
    //获取区域第一个listview数据
    private List<District> getDistrictData() {
        	// Fixed left-list entries; their names are the keys that getDistrictDetailData and the
        	// click handlers test.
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
    
    //获取区域第二个listview数据
    private List<District> getDistrictDetailData(String districtName) {
    	// 距离 gets four fixed distance bands, 区域 gets every district stored by getDistrictList
    	// (replacing the list built so far), and any other name gets an empty list.
    	List<District> data = new ArrayList<District>();
    	
    	if (districtName.equals("距离")) {
    		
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
    	
		if (districtName.equals("区域")) {
			data = districtDao.getAll();
		}
	 
		return data;
}
    
    /**
     * Downloads the districts of cityname and stores them in DistrictDao for the area popup; a
     * successful reply with no districts clears the teacher list.
     */
    private void getDistrictList(String cityname) {
		
		RequestParams params = new RequestParams();
		params.put("cityname", cityname);
		
		try {
			EJiaJiaoHttpClient.httpPost("/i/districtlist.php", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					Type type = new TypeToken<EJiaJiaoResponse<District[]>>(){}.getType();
					
					EJiaJiaoResponse<District[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
					
					if(eJiaJiaoResponse == null){
					   return;
					}
					
					if (1 == eJiaJiaoResponse.getCode()) {
						
						District[] districts = eJiaJiaoResponse.getData();
					  
					  	if (districts != null && districts.length > 0) {
							List<District> list = Arrays.asList(districts);
						    DistrictDao districtDao = new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao());
						    districtDao.addAll(list);
						
						    for (District district : list) {
						     Log.i("LoadDataService", "district = " + district.toString());
						   }
						} else {
							//没有数据
							adapter.updateData(null);
						}
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
  //没有分页
  public void getSubjectList() {
    // Stores in SubjectDao only the subjects of the first SubjectData entry of a successful reply;
    // the rest of the reply is not kept.
    try {
      EJiaJiaoHttpClient.httpPost("/i/subject_list.php", new AsyncHttpResponseHandler() {
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          super.onSuccess(statusCode, headers, responseBody);
          Type type = new TypeToken<EJiaJiaoResponse<SubjectData[]>>(){}.getType();
          String msg = new String(responseBody);
          EJiaJiaoResponse<SubjectData[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);

          if(eJiaJiaoResponse == null){
        	  return;
          }
          
          int code = eJiaJiaoResponse.getCode();
          String detail = eJiaJiaoResponse.getDetail();
          if (1 == code) {
            SubjectData[] datas = eJiaJiaoResponse.getData();
            if (datas != null && datas.length > 0) {
              String schoolstage1 = datas[0].getSchoolstage();
              Subject[] data2 = datas[0].getSubject();
              SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
              subjectDao.addAll(Arrays.asList(data2));
            }
          } 

        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  
  /**
   * Acts on the first notification from LoginUtils only: it unsubscribes at once, and any failure
   * reading the payload is caught and printed.
   */
  @Override
  public void update(Observable observable, Object data) {
	  if (observable instanceof LoginUtils) {
		  LoginUtils.getInstance().deleteObserver(this);
		  
		  try{
			  HashMap<String, Object> map = (HashMap<String, Object>) data;
			  if (map != null && map.size() >= 2) {
				  int code = (Integer)map.get("code");
			  }
		  }catch(Exception e){
			  e.printStackTrace();
		  }
	  }
  }
  
	
  /**
   * Waits through six one-second sleeps on a background thread, then sends message 4, which
   * removes the loading header and clears loadFirst on the handler's thread.
   */
  private void closeHeader(){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			for (int i=5; i>-1; i--) {
				try {
					Thread.sleep(1000);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
			
			mUIhanHandler.sendMessage(mUIhanHandler.obtainMessage(4));
		}
	}).start();
  }
  
  private void noMoreOrNet(int flag){//flag:1表示到达最后一页, flag:2表示没有网络
	  // Removes any attached footer before adding it back, so it is attached only once.
	  for(int i = 0; i < lv.getFooterViewsCount(); i++) {
		  removeFooter();
      }

	  ll_loading.setVisibility(View.GONE);
	  ll_addMore.setVisibility(View.VISIBLE);
	  // The text set here also picks the footer row's click action in initListView.
	  if(flag == 1){
		  tv_addMore.setText("没有更多了");
	  }else{
		  tv_addMore.setText("您可能未联接网络，点击设置网络");
	  }
      
      // Added as not selectable, so the row is not a list item; its inner row handles clicks.
      lv.addFooterView(footer, null, false);
  }

  /**
   * Only swaps the footer's content to the spinner without attaching it, so the spinner shows only
   * when the footer is already on the list.
   */
  private void addFooter(){
	   ll_loading.setVisibility(View.VISIBLE);
	   ll_addMore.setVisibility(View.GONE);
  }
  
  private void addMoreFooter(){
       // Removing first keeps a single copy of the footer attached.
       removeFooter();
	   ll_loading.setVisibility(View.GONE);
	   ll_addMore.setVisibility(View.VISIBLE);
	   tv_addMore.setText("更多...");
	   lv.addFooterView(footer, null, false);
  }
  
  private void addHeader(){
	  for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
		  removeHeader();
       }
	
	  // Ends any running pull refresh so the library's indicator gives way to this header.
	  listView.onRefreshComplete();
	  
	  ll_headerloadingBar.setVisibility(View.VISIBLE);
      tv_headerloadingtext.setText("正在加载中...");
     
      // Added as not selectable, so item clicks must subtract it, as the item click listener does.
      lv.addHeaderView(header, null, false);
   }
  
	private void removeFooter() {
		if(lv.getFooterViewsCount() >0){
			lv.removeFooterView(footer);
		}
    }
	private void removeHeader() {
		if(lv.getHeaderViewsCount() >0){
			lv.removeHeaderView(header);
		}
    }
  
	/**
	 * Both receivers are unregistered and set to null, so the null checks in onCreateView and
	 * MyReceiver skip them later.
	 */
	@Override
	public void onDestroy() {
		LoginUtils.getInstance().deleteObserver(this);
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		
		if (netreceiver!= null) {
			getActivity().unregisterReceiver(netreceiver);
			netreceiver = null;
		}
		
	   	super.onDestroy();
	}
	
	/**
	 * Stores isHidden as true whatever the visibility; onCreate reads it back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isHidden", true);
	}
  
	/**
	 * Starts loading the next page when scrolling stops at the end of the list.
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener {
		int totalItemCount=0;
		int lastItemid=0;
		int currScrollState=100;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		  	  Log.i("MainActivity","onScrollStateChanged(scrollState=" + scrollState + ")");

			  //滚动到底部,并且当前显示项ID大于getCount()时导致刷新
			  lastItemid=lv.getLastVisiblePosition() -1;
			  // Fires only after a first page (pageno above 0), with loadfinish set, when the last
			  // visible position minus one is at least the adapter's teacher count, and only once
			  // the scroll is idle. Example: with 20 teachers, the last visible position must be
			  // 21 or more.
			  if (loadfinish && pageno > 0) {//pageno>0表示翻页 并且到底部了都要有翻页loading
				  
				  if (lastItemid >= adapter.getCount()) {
					  
					  if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						  // Clears loadfinish before requesting, so idle events at the end start
						  // no further request until the handler sets it again.
						  loadfinish = false;
						  Log.i("autoLoad", "loadfinish = false;");
						  Log.i("page","-----pageno=" + pageno + ", loadfinish = " + loadfinish + ")");
						  getTeachers();
						  Log.i("autoLoad", "getTeachers();");
						  Log.i("page","-----pageno2=" + pageno +")");
						  // Then shows the footer spinner while the page loads.
						  addFooter();
					  }
				  }
			  }
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		  this.totalItemCount=totalItemCount;
	
		}
	}
  
	/**
	 * Checks mobile and Wi-Fi connectivity on each connectivity broadcast, and once when the view
	 * is made.
	 */
	class NetState extends BroadcastReceiver{
		@Override  
        public void onReceive(Context context, Intent intent) {     
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                		context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
                // With neither connected, the loading header goes and the network footer appears;
                // otherwise the more footer shows and the subjects are downloaded again.
                if ((gprs == null || !gprs.isConnected()) && !wifi.isConnected()) {
                  removeHeader();
                  noMoreOrNet(2);
                }else{
                  addMoreFooter();
                  getSubjectList(); 
                }
            }catch(Exception e){
            	// Any failure is sent with its full stack trace to the error log.
            	String log = "isNetworkConnected find| ";
    			StringWriter sw = new StringWriter();
    	        PrintWriter pw = new PrintWriter(sw);
    	        e.printStackTrace(pw);
    			EjiajiaoUtils.sendErrLog(log + sw.toString());
            	e.printStackTrace();
            }
        }
	}
	
	/**
	 * Takes one location broadcast: it unregisters itself first and stores lat and lng (0 when
	 * missing) in Consts for later requests; only the first time over the fragment's life does it
	 * also refresh districts and start a page-0 query.
	 */
	private class MyReceiver extends BroadcastReceiver {
	  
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
			
			Consts.CUR_LAT = bundle.getDouble("lat", 0);
			Consts.CUR_LNG = bundle.getDouble("lng", 0);
			
			Log.i("myLocation", "addrStr11111111111 = " + Consts.addrStr + ",  address myreceiver" + address);
			
			if (receiverFlag) {
			    getDistrictList(Consts.CUR_CITY);
			    receiverFlag = false;
			    pageno = 0;
	            getTeachers();
			}
		}
	}
}
