/*
 * Shows a paged list of BiaoKu records fetched by POST from /i/demand_list.php, with an
 * auto-scrolling image banner added as the list's header. When the network is up, onCreateView
 * calls initBiaoku, which sets up the adapter, banner, item clicks and pull listeners, and then
 * loads page 0. The nowpage field is shared by both loaders: pull-down resets it to 0 and replaces
 * the list, while pull-up increments it and appends, rolling it back on failure or refusal.
 * Returning from the detail screen with result data reloads the first page.
 */
package com.zalneren.eshiwuyou.fragment;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.BiaokuDetailActivity;
import com.zalneren.eshiwuyou.adapter.BiaokuListAdapter;
import com.zalneren.eshiwuyou.bean.BiaoKu;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainTeacherBiaokuFragment extends BaseFragment {
	private TextView tv_toteacher_title;
	private ImageButton btn_toteacher_back;
	private ProgressBar pb_loding;
	private PullToRefreshListView lv_biaoku;
	private TextView tv_netstate;
	private TextView tv_empty;
	private BiaokuListAdapter adapter;
	/**
	 * Zero-based page index sent as pageno by both loaders, so it must hold the page being
	 * requested when either request is built.
	 */
	private int nowpage = 0;
	private LinearLayout dot;
	/**
	 * Banner image URLs, appended in initFocuspics and read by ImagePagerAdapter for both its
	 * count and its image lookups.
	 */
	ArrayList<String>focuspics=new ArrayList<String>();
	private ImageView dot_1;
	private ImageView dot_2;
	private ImageView dot_3;
	private AutoScrollViewPager scrollViewPager;
	private ImagePagerAdapter imgAdapter;
	private ListView lv;
	    /**
	     * Built while the fragment object is constructed, before onCreate, and shared by every
	     * banner image load.
	     */
	    private DisplayImageOptions options = getOptions();
	 private ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onSaveInstanceState always stores isHidden as true, so a fragment recreated from saved
		// state is hidden here whether or not it was visible before.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isHidden")) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		Log.i("findteacher", "onCreate2");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_teacher_biaoku,
				container, false);
		tv_toteacher_title = (TextView) view
				.findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("标库");
		btn_toteacher_back = (ImageButton) view
				.findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setVisibility(View.GONE);
		pb_loding = (ProgressBar) view.findViewById(R.id.pb_loding);
		lv_biaoku = (PullToRefreshListView) view.findViewById(R.id.lv_biaoku);
		tv_netstate = (TextView) view.findViewById(R.id.tv_netstate);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		// The list is set up only when connected; otherwise adapter, listeners and banner are
		// never created, and only the offline message is shown.
		if (NetUtil.isNetworkConnected()) {
			tv_netstate.setVisibility(View.GONE);
			initBiaoku();
			getFirstPageBiaokus();
		} else {
			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");
		}

		return view;
	}

	private void initBiaoku() {
		adapter = new BiaokuListAdapter(getActivity());
		lv_biaoku.setAdapter(adapter);
		 // lv must be assigned before initFocuspics, which adds the banner header to it, and
		 // before any click, which subtracts its header count.
		 lv = lv_biaoku.getRefreshableView();
		initFocuspics();
		setOnclick();
		lv_biaoku
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to 0 makes getFirstPageBiaokus request page 0 and replace the
						// adapter's data rather than append.
						nowpage = 0;
						getFirstPageBiaokus();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number is advanced before the load; a failed or refused load
						// steps it back.
						nowpage++;
						getMorePageBiaokus();
					}
				});

	}

	private void setOnclick() {
        lv_biaoku.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
            	
            	// Click positions count header rows, such as the banner, so the header count is
            	// subtracted. With one header, position 1 maps to item 0, while position 0, the
            	// banner, fails the check and is ignored.
            	if(position-lv.getHeaderViewsCount()>=0 && position-lv.getHeaderViewsCount()<adapter.getbiaokus().size()){
            		Intent intent = new Intent();
					intent.setClass(getActivity(),
							BiaokuDetailActivity.class);
					intent.putExtra("biaoku", adapter
							.getbiaokus().get(position
									- lv.getHeaderViewsCount()));
					// Request code 1001 is the one onActivityResult checks to trigger a reload.
					startActivityForResult(intent, 1001);
            	}
            	

            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data reloads page 0, whatever the resultCode; a result with null
		// data does nothing.
		if (data != null && requestCode == 1001) {
			nowpage = 0;
			getFirstPageBiaokus();
		}
	}

	private void getFirstPageBiaokus() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("city", Consts.CUR_CITY);
		// The page size of 20 sent here is also the threshold the success handler uses to decide
		// whether more pages may exist.
		params.put("pageno", nowpage + "");
		params.put("pagesize", "20");
		Log.i("MainTeacherHistoryFragment", "params = " + params.toString());
		EJiaJiaoHttpClient.httpPost("/i/demand_list.php",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						pb_loding.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull animation and hides the spinner after both success and
						// failure.
						lv_biaoku.onRefreshComplete();
						pb_loding.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast.makeText(
								EJiaJiaoApp.getInstance()
										.getApplicationContext(),
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						lv_biaoku.onRefreshComplete();
						pb_loding.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<BiaoKu[]>>() {
						}.getType();
						EJiaJiaoResponse<BiaoKu[]> entity = JsonUtils
								.json2bean(responseBody, type);
						System.err.println("-----ContactHistory onSuccess-----"
								+ responseBody.toString());
						// If the body cannot be parsed into a response, the list and its
						// visibility flags stay as they were.
						if (entity != null) {
							if (entity.getCode() == 1) {
								BiaoKu[] biaokus = entity
										.getData();
								// The empty message is shown only while the network is connected;
								// when offline, the visibility of both views is left unchanged.
								if (biaokus == null || biaokus.length < 1) {
								    if(NetUtil.isNetworkConnected()){
								        tv_empty.setVisibility(View.VISIBLE);
	                                    tv_netstate.setVisibility(View.GONE);
								    }
								} else {
									tv_empty.setVisibility(View.GONE);
								}
								// Null data is treated as an empty page, so updateData still runs
								// and clears the list.
								if (biaokus == null) {
									biaokus = new BiaoKu[0];
								}
								List<BiaoKu> biaokulist = new ArrayList<BiaoKu>();
								for (BiaoKu biaoku : biaokus) {
									biaokulist.add(biaoku);
								}
								adapter.updateData(biaokulist);
								// A page shorter than 20 is taken as the last, so pull-up is
								// switched off. For example, 13 rows leaves pull-down only, while
								// 20 rows enables both directions. A final page of exactly 20
								// therefore still allows one pull-up, which returns nothing.
								if (biaokus.length < 20) {
									lv_biaoku
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									lv_biaoku.setMode(PullToRefreshBase.Mode.BOTH);
								}
							} else {
								// Any code other than 1 is a refusal: the server's detail text is
								// shown and the current list is kept.
								Toast.makeText(
										EJiaJiaoApp.getInstance()
												.getApplicationContext(),
										entity.getDetail(), Toast.LENGTH_LONG)
										.show();

							}
						}

					}
				});

	}

	/**
	 * Requests the page in nowpage, which the pull-up listener has already advanced, and appends
	 * the rows instead of replacing them.
	 */
	private void getMorePageBiaokus() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("city", Consts.CUR_CITY);
		params.put("pageno", nowpage + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/demand_list.php",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lv_biaoku.onRefreshComplete();
					}

					@Override
					public void onRetry() {
						// A retry does not end the request, so nowpage is not rolled back here;
						// only the pull animation is stopped.
						super.onRetry();
						Toast.makeText(
								EJiaJiaoApp.getInstance()
										.getApplicationContext(),
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						lv_biaoku.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast.makeText(
								EJiaJiaoApp.getInstance()
										.getApplicationContext(),
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						// Rolls back the earlier increment so the next pull-up asks for the same
						// page again. For example, 2 becomes 3 on the pull, and a failure returns
						// it to 2.
						nowpage--;
						lv_biaoku.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<BiaoKu[]>>() {
						}.getType();
						EJiaJiaoResponse<BiaoKu[]> entity = JsonUtils
								.json2bean(responseBody, type);
						if (entity != null) {
							if (entity.getCode() == 1) {
								BiaoKu[] biaokus = entity
										.getData();
								if (biaokus == null) {
									biaokus = new BiaoKu[0];
								}

								List<BiaoKu> biaokulist = new ArrayList<BiaoKu>();
								for (BiaoKu biaoku : biaokus) {
									biaokulist.add(biaoku);
								}
								// Appends to the rows already loaded; the pull mode is not changed
								// here.
								adapter.addDate(biaokulist);
							} else {
								// A refused page is rolled back in the same way as a network
								// failure.
								nowpage--;
								Toast.makeText(
										EJiaJiaoApp.getInstance()
												.getApplicationContext(),
										entity.getDetail(), Toast.LENGTH_LONG)
										.show();

							}
						}

					}
				});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always true, which is why a restored instance is hidden in onCreate.
		outState.putBoolean("isHidden", true);
	}

	@Override
	public void onDestroyView() {
		// Stops the banner's scroll timer when the view goes away. scrollViewPager is null when
		// the view was created offline, because initFocuspics never ran.
		if (scrollViewPager != null) {
			scrollViewPager.stopAutoScroll();
		}
		super.onDestroyView();
	}
	 private void initFocuspics() {
	        // 获得焦点图
	        View header = getActivity().getLayoutInflater().inflate(R.layout.index_scoll_viewpager, null);
	       
	        // Two banner URLs are passed through HttpConsts.url. Each call to initFocuspics
	        // appends to the list without clearing it.
	        focuspics.add(HttpConsts.url("http://www.images.example/banner/s.jpg"));
	        focuspics.add(HttpConsts.url("http://www.images.example/banner/t.jpg"));
	     
	        scrollViewPager = (AutoScrollViewPager) header.findViewById(R.id.view_pager);
	        dot = (LinearLayout) header.findViewById(R.id.ll_dot);
	        // There are three dots but two pictures with looping off, so only positions 0 and 1
	        // occur and only the first two dots are ever selected.
	        dot_1 = (ImageView) header.findViewById(R.id.tv_dot_1);
	        dot_1.setSelected(true);
	        dot_2 = (ImageView) header.findViewById(R.id.tv_dot_2);
	        dot_3 = (ImageView) header.findViewById(R.id.tv_dot_3);
	        imgAdapter = new ImagePagerAdapter(getActivity());
	        imgAdapter.setInfiniteLoop(false);
	        scrollViewPager.setAdapter(imgAdapter);

	        DisplayMetrics outMetrics = new DisplayMetrics();
	        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	        // Keeps the banner at a 300:120 width-to-height ratio. For example, a screen 1080
	        // pixels wide gives a scale of 3.6 and a height of 432 pixels.
	        final float densityScale = outMetrics.widthPixels / 300f;
	        final float height = 120f * densityScale;
	        //这里获取view的布局参数，然后在设置控件布局
	        RelativeLayout.LayoutParams scrollViewPagerParams = (RelativeLayout.LayoutParams) scrollViewPager.getLayoutParams();
	        scrollViewPagerParams.height = (int) height;
	        scrollViewPager.setLayoutParams(scrollViewPagerParams);

	        // Advances the banner every 3000 milliseconds until onDestroyView stops it.
	        scrollViewPager.setInterval(3000);
	        scrollViewPager.startAutoScroll();
	        scrollViewPager.setCurrentItem(0);
	        lv.addHeaderView(header);
	       
	     
	        //ViewPager事件监听    即滑动的广告栏跟着下面小圆点一起自动滑动
	        scrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrollStateChanged(int position) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					// Maps the page to a dot by position modulo 3, so page 4 would light the
					// second dot.
					if(position%3==0){
						dot_1.setSelected(true);
						dot_2.setSelected(false);
						dot_3.setSelected(false);
					}
					else if(position%3==1){
						dot_1.setSelected(false);
						dot_2.setSelected(true);
						dot_3.setSelected(false);
					}
					else if(position%3==2){
						dot_1.setSelected(false);
						dot_2.setSelected(false);
						dot_3.setSelected(true);
					}
				}
	        	
	        });
	       
	    }
	 /**
	  * One drawable serves as the placeholder, the empty-URI image and the error image. Images are
	  * cached on disk only, decoded as RGB_565, which uses half the memory of ARGB_8888, and
	  * downsampled by a power-of-two factor.
	  */
	 public DisplayImageOptions getOptions() {
	        DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.apply_teacher_line_normal)
			.showImageForEmptyUri(R.drawable.apply_teacher_line_normal)
			.showImageOnFail(R.drawable.apply_teacher_line_normal)
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        .build();
			return options;
		}
	    /**
	     * Feeds banner pages from focuspics and recycles page views through RecyclingPagerAdapter.
	     */
	    class ImagePagerAdapter extends RecyclingPagerAdapter {

	        private Context context;

	        private boolean isInfiniteLoop;

	        public ImagePagerAdapter(Context context) {
	            this.context = context;
	            this.isInfiniteLoop = false;
	        }

	        @Override
	        public int getCount() {
	            // Infinite loop
	            return isInfiniteLoop ? Integer.MAX_VALUE : focuspics.size();
	        }

	        /**
	         * get the real position in focuspics
	         */
	        private int getPosition(int position) {
	            // With looping on, the page is mapped into range by modulo; for example, with 2
	            // pictures, page 5 gives index 1. With looping off, the page is used as is, and an
	            // empty list returns 0.
	            return focuspics.size() == 0 ? 0 : (isInfiniteLoop ? position % focuspics.size() : position);
	        }

	  

			@Override
	        public View getView(final int position, View view, ViewGroup container) {

	            ViewHolder holder;
	            // A recycled view already carries its ViewHolder as a tag, so the findViewById
	            // lookups run only for new views.
	            if (view == null) {
	                holder = new ViewHolder();
	                view = LayoutInflater.from(context).inflate(
	                        R.layout.listview_header_item, container, false);
	                holder.imageView = (ImageView) view.findViewById(R.id.iv_pic);
	                holder.tv_pic_title=(TextView) view.findViewById(R.id.tv_pic_title);
	                view.setTag(holder);
	            } else {
	                holder = (ViewHolder) view.getTag();
	            }
	            // Guards the get call, which would throw IndexOutOfBoundsException on an empty
	            // list.
	            if (focuspics.size()!=0) {
	            	imageLoader
					.displayImage(focuspics.get(getPosition(position)),
							holder.imageView, options);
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

	        /**
	         * Returns the adapter itself so the setting can be chained with other calls.
	         */
	        public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
	            this.isInfiniteLoop = isInfiniteLoop;
	            return this;
	        }
	   
	        /**
	         * Caches the page's child views so a recycled page skips findViewById.
	         */
	        class ViewHolder {
	            ImageView imageView;
	            TextView tv_pic_title;
	        }
	    }

}
