/*
 * Shows the logged-in user's own demands in a pull-to-refresh list, paged 20 at a time from
 * "/i/my_demand_list.php". Pull-down resets nowpage to 0 and replaces the adapter's data. Pull-up
 * increments nowpage and appends the next page. Pull-up is only enabled after a first-page load
 * returns a full page of 20. Returning from the add screen (request 1002) or the detail screen
 * (request 1001) reloads the first page, and builds the list first if it was skipped because there
 * was no network at start.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.BiaokuListAdapter;
import com.zalneren.eshiwuyou.bean.BiaoKu;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 家长需求列表
 */
public class StudentBiaokuActivity extends BaseActivity {
	private TextView tv_toteacher_title;
	private ImageButton btn_toteacher_back;
	private ProgressBar pb_loding;
	private PullToRefreshListView lv_biaoku;
	private BiaokuListAdapter adapter;
	private TextView tv_netstate;
	private ListView lv;
	private Button btn_toteacher_next;
	private TextView tv_empty;

	/**
	 * This is the zero-based page number sent as "pageno". It is reset to 0 for a first-page load,
	 * incremented before a more-page load, and decremented again if that load fails.
	 */
	private int nowpage = 0;// 数据获取的页数

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_biaoku);
	}

	@Override
	public void findViewById() {
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("我的需求");
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		pb_loding = (ProgressBar) findViewById(R.id.pb_loding);
		lv_biaoku = (PullToRefreshListView) findViewById(R.id.lv_biaoku);
		tv_netstate = (TextView) findViewById(R.id.tv_netstate);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// When offline, initBiaoku is skipped, so adapter stays null and only the network message
		// shows until onActivityResult builds the list.
		if (NetUtil.isNetworkConnected()) {
			tv_netstate.setVisibility(View.GONE);
			initBiaoku();
			getFirstPageBiaokus();
		} else {
			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");
		}

		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		// The layout's next button is relabelled "添加" and opens the add-demand screen.
		btn_toteacher_next.setText("添加");
	}

	@Override
	public void initWidgets() throws Exception {
		btn_toteacher_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_toteacher_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(mContext, AddBiaokuActivity.class);
				startActivityForResult(i, 1002);
			}
		});
	}

	/**
	 * 初始化下拉列表
	 */
	private void initBiaoku() {
		adapter = new BiaokuListAdapter(StudentBiaokuActivity.this);
		lv_biaoku.setAdapter(adapter);
		lv = lv_biaoku.getRefreshableView();
		setOnclick();
		lv_biaoku
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarting at page 0 makes the response replace every item instead of
						// appending.
						nowpage = 0;
						getFirstPageBiaokus();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request. getMorePageBiaokus rolls it
						// back in onFailure, so the next pull asks for the same page.
						nowpage++;
						getMorePageBiaokus();
					}
				});
	}

	private void setOnclick() {
		// The refreshable view counts header rows in its positions, so positions are shifted by
		// getHeaderViewsCount before indexing.
		final ListView lv = lv_biaoku.getRefreshableView();
		lv_biaoku
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Taps past the loaded items are ignored. The guard subtracts a fixed 2
						// from the position, while the index below subtracts the real header
						// count; with 20 items, any position below 22 passes the guard.
						if (arg2 - 2 < adapter.getbiaokus().size()) {
							Intent i = new Intent();
							i.setClass(mContext, StudentBiaokuDetailActivity.class);
							// putExtra requires BiaoKu to be Serializable or Parcelable for this
							// overload to compile.
							i.putExtra("biaoku", adapter
									.getbiaokus().get(
											arg2 - lv.getHeaderViewsCount()));
							startActivityForResult(i, 1001);
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either request code triggers a reload whatever the result code, so a cancelled return
		// also refreshes the list.
		if (requestCode == 1001 || requestCode == 1002) {
			// adapter is null only when the network was down at start; building the list here lets
			// the reload fill it.
			if (adapter == null) {
				initBiaoku();
			}
			nowpage = 0;
			getFirstPageBiaokus();
		}
	}

	/**
	 * 获取第一页需求数据
	 */
	private void getFirstPageBiaokus() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("city", Consts.CUR_CITY);
		params.put("pageno", nowpage + "");
		// The page size 20 must match the length check in onSuccess that decides whether pull-up
		// stays enabled.
		params.put("pagesize", "20");
		Log.i("MainTeacherHistoryFragment", "params = " + params.toString());
		EJiaJiaoHttpClient.httpPost("/i/my_demand_list.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The progress bar is shown only for first-page loads; getMorePageBiaokus
						// relies on the pull-up animation instead.
						pb_loding.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lv_biaoku.onRefreshComplete();
						pb_loding.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						Toast.makeText(EJiaJiaoApp.getInstance()
								.getApplicationContext(), "您的网络状况不好，请稍后再试。。",
								Toast.LENGTH_LONG).show();
						;
						// These steps repeat what onFinish does on completion.
						lv_biaoku.onRefreshComplete();
						pb_loding.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						super.onSuccess(arg0, arg1, arg2);
						Type type = new TypeToken<EJiaJiaoResponse<BiaoKu[]>>() {
						}.getType();
						EJiaJiaoResponse<BiaoKu[]> response = JsonUtils
								.json2bean(arg2, type);
						System.err.println("-----ContactHistory onSuccess-----"
								+ arg2.toString());
						// An unparseable body gives a null response and leaves the list unchanged
						// with no message.
						if (response != null) {
							if (response.getCode() == 1) {
								BiaoKu[] biaokus = response.getData();

								// The empty text shows only while connected, and it also hides the
								// network message.
								if (biaokus == null || biaokus.length < 1) {
									if (NetUtil.isNetworkConnected()) {
										tv_empty.setVisibility(View.VISIBLE);
										tv_netstate.setVisibility(View.GONE);
									}
								} else {
									tv_empty.setVisibility(View.GONE);
								}
								// A null data array yields an empty list, which clears the
								// adapter.
								List<BiaoKu> biaokulist = new ArrayList<BiaoKu>();
								if (biaokus != null) {
									for (BiaoKu biaoku : biaokus) {
										biaokulist.add(biaoku);
									}
								}
								adapter.updateData(biaokulist);
								// A short page means there is nothing more, so pull-up is
								// disabled. For example, 13 items set PULL_FROM_START, while
								// exactly 20 set BOTH even if no further page exists.
								if (biaokus == null || biaokus.length < 20) {
									lv_biaoku
											.setMode(Mode.PULL_FROM_START);
								} else {
									lv_biaoku.setMode(Mode.BOTH);
								}
							} else {
								// Any code other than 1 shows the server's detail text as a toast.
								Toast.makeText(EJiaJiaoApp.getInstance()
										.getApplicationContext(),
										response.getDetail(), Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				});
	}

	/**
	 * 获取更多需求数据
	 */
	private void getMorePageBiaokus() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("city", Consts.CUR_CITY);
		params.put("pageno", nowpage + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/my_demand_list.php", params,
				new AsyncHttpResponseHandler() {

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
						super.onRetry();
						// A retry shows the warning but keeps nowpage; only onFailure rolls the
						// page back.
						Toast.makeText(EJiaJiaoApp.getInstance()
								.getApplicationContext(), "您的网络状况不好，请稍后再试。。",
								Toast.LENGTH_LONG).show();
						lv_biaoku.onRefreshComplete();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						Toast.makeText(EJiaJiaoApp.getInstance()
								.getApplicationContext(), "您的网络状况不好，请稍后再试。。",
								Toast.LENGTH_LONG).show();
						;
						// Undoes the increment from onPullUpToRefresh, so the failed page is
						// requested again on the next pull.
						nowpage--;
						lv_biaoku.onRefreshComplete();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						super.onSuccess(arg0, arg1, arg2);
						Type type = new TypeToken<EJiaJiaoResponse<BiaoKu[]>>() {
						}.getType();
						EJiaJiaoResponse<BiaoKu[]> response = JsonUtils
								.json2bean(arg2, type);
						if (response != null) {
							if (response.getCode() == 1) {
								BiaoKu[] biaokus = response.getData();
								// The current items are copied into a new list and the page is
								// appended to it. The mode is not changed here, so pull-up stays
								// enabled even after a short final page.
								List<BiaoKu> biaokulist = new ArrayList<BiaoKu>(adapter.getbiaokus());
								if (biaokus != null) {
									for (BiaoKu biaoku : biaokus) {
										biaokulist.add(biaoku);
									}
								}
								adapter.updateData(biaokulist);
							} else {
								// A code other than 1 keeps the existing items and shows the
								// server's detail text.
								Toast.makeText(EJiaJiaoApp.getInstance()
										.getApplicationContext(),
										response.getDetail(), Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				});
	}
}
