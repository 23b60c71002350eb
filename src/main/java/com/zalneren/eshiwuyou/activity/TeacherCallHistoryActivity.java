/*
 * Shows the logged-in teacher's call history as a paged pull-to-refresh list loaded from the
 * server. When a connection is present, findViewById sets up the adapter and loads page 0.
 * Pull-down then resets nowpage and replaces the rows, while pull-up advances nowpage and appends.
 * Both loaders post the session id, page number and a page size of 20 to the same endpoint and
 * decode a wrapped ParentContact array, where code 1 means success. nowpage is state shared by the
 * two loaders, and the length of each returned page decides whether pull-up stays enabled.
 */
package com.zalneren.eshiwuyou.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.TeacherContactHistoryAdapter;
import com.zalneren.eshiwuyou.bean.ParentContact;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeacherCallHistoryActivity extends BaseActivity {

	private TextView tv_title;
	private ImageButton btn_back;
	private TeacherContactHistoryAdapter adapter;
	private PullToRefreshListView lv_hostory;
	private TextView tv_empty,tv_netstate;
	/**
	 * Page number sent as pageno. The first page is 0, pull-down sets it back to 0, and pull-up
	 * adds 1 per request.
	 */
	private int nowpage = 0;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.main_teachers_history);
	}

	@Override
	public void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("通话历史");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		lv_hostory = (PullToRefreshListView)findViewById(R.id.lv_history);
		tv_netstate = (TextView)findViewById(R.id.tv_netstate);
		tv_empty = (TextView)findViewById(R.id.tv_empty);
		
		// Without a connection no adapter or refresh listener is set up here; only the network
		// notice is shown.
		if (NetUtil.isNetworkConnected()) {//连接了网络
			tv_netstate.setVisibility(View.GONE);
			initContactHistory();
		}else {
			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");
		}
	}

	@Override
	public void initWidgets() throws Exception {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	private void initContactHistory() {
		// The adapter must exist before the first request, because both success handlers write
		// into it.
		adapter = new TeacherContactHistoryAdapter(TeacherCallHistoryActivity.this);
		lv_hostory.setAdapter(adapter);
		// The first load starts before the listener is attached; its onFinish still clears the
		// refresh indicator.
		getFirstPageContacts();
		lv_hostory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新，加载第一页
				nowpage = 0;
				getFirstPageContacts();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多，加载下一页
				nowpage += 1;
				// nowpage is advanced before the request is sent, and the handlers below step it
				// back when the request fails.
				getMorePageContacts();
			}
			
		});
	}
	
	/**
	 * 获取第几页的联系列表
	 */
	private void getFirstPageContacts(){
		// Reads nowpage instead of forcing 0. Pull-down sets it to 0 first, and the initial load
		// relies on the field's starting value.
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("pageno", nowpage + "");
		params.put("pagesize", "20");
		Log.i("MainTeacherHistoryFragment", "params = " + params.toString());
		EJiaJiaoHttpClient.httpPost("/i/call_history_list.php", params, new AsyncHttpResponseHandler(){
			//开始
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// async-http calls onFinish after success or failure. The indicator is therefore
				// cleared even when onSuccess ignores a null response or an error code.
				lv_hostory.onRefreshComplete();
			};
			@Override
			public void onRetry() {
				super.onRetry();
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_hostory.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_hostory.onRefreshComplete();
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<ParentContact[]>>(){}.getType();
				EJiaJiaoResponse<ParentContact[]> response = JsonUtils.json2bean(responseBody, type);
				System.err.println("-----ContactHistory onSuccess-----" + responseBody.toString());
				// A null decoded response changes nothing on screen and shows no message.
				if (response != null) {
					Log.i("MainTeacherHistoryFragment", "code = " + response.getCode() + "  detail = " + response.getDetail() + "  data = " + response.getData());
					if (response.getCode() == 1) {
						//请求成功
						ParentContact[] contactHistorys = response.getData();
						// The empty notice is only shown while connected; otherwise both notices
						// keep their current visibility.
						if (contactHistorys == null || contactHistorys.length < 1) {
							//服务器未返回数据，应该是没有数据了。
							if (NetUtil.isNetworkConnected()) {
								tv_empty.setVisibility(View.VISIBLE);
								tv_netstate.setVisibility(View.GONE);
							}
						}else {
							tv_empty.setVisibility(View.GONE);
						}
						// A null data array yields an empty list, so updateData leaves the list
						// with no rows.
						List<ParentContact> contacts = new ArrayList<ParentContact>(); 
						if (contactHistorys != null) {
							for (ParentContact cHistory : contactHistorys) {
								System.out.println("contacts = " + cHistory.toString());
								contacts.add(cHistory);
							}
						}
						adapter.updateData(contacts);//更新最新数据
						// Example: 20 rows switch to BOTH so the next page can be pulled; 7 rows
						// switch to PULL_FROM_START. A full first page also re-enables pull-up
						// after an earlier short page.
						if (contactHistorys == null || contactHistorys.length < 20) {//不满一页时不再上拉加载
							lv_hostory.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else {
							lv_hostory.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}else {
						// A non-1 code shows the server's detail text and leaves rows, mode and
						// nowpage unchanged.
						Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), response.getDetail(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	/**
	 * 获取下一页的所有数据
	 */
	private void getMorePageContacts(){
		// Sends the nowpage already advanced by onPullUpToRefresh. For example, after a full first
		// page, nowpage is 1 and the second block of 20 rows is requested.
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("pageno", nowpage + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/call_history_list.php", params, new AsyncHttpResponseHandler(){
			
			//开始
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				lv_hostory.onRefreshComplete();
			};
			@Override
			public void onRetry() {
				// nowpage is not stepped back here because the request is being retried; onFailure
				// undoes the advance if it finally fails.
				super.onRetry();
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_hostory.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				// Undo the advance so the next pull-up asks for the same page again; for example,
				// 2 goes back to 1.
				nowpage -= 1;
				lv_hostory.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<ParentContact[]>>(){}.getType();
				EJiaJiaoResponse<ParentContact[]> response = JsonUtils.json2bean(responseBody, type);
				System.err.println("-----ContactHistory onSuccess-----" + responseBody.toString());
				if (response != null) {
					Log.i("MainTeacherHistoryFragment", "code = " + response.getCode() + "  detail = " + response.getDetail() + "  data = " + response.getData());
					if (response.getCode() == 1) {
						//请求成功
						ParentContact[] contactHistorys = response.getData();
						
						List<ParentContact> contacts = new ArrayList<ParentContact>(); 
						if (contactHistorys != null) {
							for (ParentContact cHistory : contactHistorys) {
								contacts.add(cHistory);
							}
						}
						// Appends to the rows already shown. A page shorter than 20 rows is taken
						// as the last one, so pull-up is turned off.
						adapter.addMore(contacts);
						// A full page leaves the mode untouched; it is already BOTH, since pull-up
						// was possible.
						if (contactHistorys == null || contactHistorys.length < 20) {
							lv_hostory.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else {
						// A server-side error also undoes the advance, so the page is not skipped
						// on the next pull-up.
						nowpage -= 1;
						Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), response.getDetail(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
