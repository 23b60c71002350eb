/*
 * Shows the logged-in user's call history in a paged pull-to-refresh list. checkLogin chooses
 * between a login prompt, a no-network message and building the list. listView and adapter stay
 * null until a session id exists and the network is up. Pulling down reloads page 0 through
 * getFirstPageContacts; pulling up advances nowpage and appends through getMorePageContacts, which
 * rolls the counter back if that page fails. Returning from the login screen with request code 1
 * re-reads the session id and runs checkLogin again.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.ContactHistoryAdapter;
import com.zalneren.eshiwuyou.bean.ContactHistory;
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

public class ActivityContactHistory extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Zero-based page index sent as pageno; it is incremented before a load-more request and
	 * decremented when that request fails or returns a non-success code.
	 */
	private int nowpage=0;
	/**
	 * userid holds the session id from UserUtils, and null means not logged in.
	 */
	private String userid,teacher_userid;
	private PullToRefreshListView listView;
	private ContactHistoryAdapter adapter;
	private ImageView imgBack;
	private TextView tvTitle, tv_login, tv_empty;

	@Override
	public void onClick(View v) {
		int controlID=v.getId();
		switch(controlID){
		case R.id.tv_login:
			Intent intent =new Intent(this, com.zalneren.eshiwuyou.activity.LoginActivity.class);
			intent.putExtra("backuri", "1");
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_back:
			finish();
			break;
		default :break;
		}

	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not examined, so checkLogin runs again even if login was cancelled; a
		// still-null session id just shows the prompt again.
		if(requestCode == 1)
		{
			userid = UserUtils.getInstance().getSessionId();
			checkLogin();
		}

	}
	@Override
	public void setContentLayout() {
		userid = UserUtils.getInstance().getSessionId();
		setContentView(R.layout.activity_contact_history);
	}

	@Override
	public void findViewById() {
		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	public void initWidgets() {
		tvTitle.setText("通话历史");
		checkLogin();
	}
	
	/**
	 *检测是否登陆
	 */
	private void checkLogin()
	{
		Log.i("login", "net = "+NetUtil.isNetworkConnected()+", userid = "+(userid != null));
		// When logged in but offline, tv_login keeps its current visibility. With no session, the
		// login text becomes a clickable blue link.
		if(userid != null)
		{
			if(NetUtil.isNetworkConnected())
			{
				tv_empty.setVisibility(View.GONE);
				tv_login.setVisibility(View.GONE);
				initContactHistory();
			}
			else
			{
				tv_empty.setVisibility(View.VISIBLE);
				tv_empty.setText("您未连接网络，请链接");
			}
		}
		else
		{
			tv_empty.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			tv_empty.setText("您尚未登录，点击");
			tv_login.setText("登录");
			tv_login.setTextColor(getResources().getColor(R.color.blue));
			tv_login.setOnClickListener(this);
		}
	}
	
	/**
	 * 通话历史
	 */
	private void initContactHistory() {
		
		// Each call creates a new adapter and a new refresh listener, so running it again replaces
		// the list content instead of adding to it.
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		adapter = new ContactHistoryAdapter(this);
		listView.setAdapter(adapter);
		this.getFirstPageContacts();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 0 first matters because getFirstPageContacts sends nowpage,
				// and updateData replaces the whole list.
				nowpage=0;
				getFirstPageContacts();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nowpage=nowpage+1;
				getMorePageContacts();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}
	
	/**
	 * 查询记录（过多则加载更多）
	 */


	private void getFirstPageContacts()
	{
		// The page size of 20 is also the threshold used below to decide whether more pages can
		// exist.
		RequestParams params = new RequestParams();
		params.put("session_id", userid);
		params.put("pageno", nowpage+"");
		params.put("pagesize","20");
		EJiaJiaoHttpClient.httpPost("/i/call_history_list.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the refresh indicator after success and failure alike.
				listView.onRefreshComplete();
			}
			
			@Override
			public void onRetry() {
				super.onRetry();
				Toast toast=Toast.makeText(mContext,"您的网络状况不好，请稍后再试。。",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast toast=Toast.makeText(mContext,"您的网络状况不好，请稍后再试。。",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<ContactHistory[]>>(){}.getType();
				EJiaJiaoResponse<ContactHistory[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);

				// If the body cannot be parsed, no message is shown and the list is left
				// unchanged; onFinish still ends the refresh.
				if (eJiaJiaoResponse != null)
				{
					int code = eJiaJiaoResponse.getCode();
					if (code == 1)
					{
						ContactHistory[] hearDatas = eJiaJiaoResponse.getData();
						// Missing data is treated as an empty page, which shows the empty-history
						// message.
						if (hearDatas == null)
						{
							hearDatas = new ContactHistory[0];
						}

						List<ContactHistory> list = new ArrayList<ContactHistory>();
						for (ContactHistory oitem : hearDatas)
						{
							list.add(oitem);
						}

						adapter.updateData(list);
						
						if(hearDatas.length==0)
						{
							tv_empty.setVisibility(View.VISIBLE);
							tv_empty.setText("您暂时还没联络历史");
						}
						else
						{
							tv_empty.setVisibility(View.GONE);
						}
						
						// A short page marks the end. With 7 items only pull-down stays enabled,
						// while exactly 20 also enables pull-up for the next page.
						if(hearDatas.length<20){
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						
					}
					//获取记录失败,错误提醒
					else
					{
						Toast.makeText(ActivityContactHistory.this, eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	private void getMorePageContacts()
	{
		RequestParams params = new RequestParams();
		params.put("session_id", userid);
		params.put("pageno", nowpage+"");
		params.put("pagesize","20");

		EJiaJiaoHttpClient.httpPost("/i/call_history_list.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Undoes the increment from onPullUpToRefresh. If page 2 fails, nowpage returns to
				// 1 and the next pull-up asks for 2 again.
				nowpage=nowpage-1;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<ContactHistory[]>>(){}.getType();
				EJiaJiaoResponse<ContactHistory[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);

				if (eJiaJiaoResponse != null)
				{
					int code = eJiaJiaoResponse.getCode();
					if (code == 1)
					{
						ContactHistory[] hearDatas = eJiaJiaoResponse.getData();

						List<ContactHistory> list = new ArrayList<ContactHistory>();
						// Null data gives addMore an empty list, and the page increment is kept.
						// The mode is not changed here, so pull-up stays enabled after a short
						// page.
						for (ContactHistory oitem : hearDatas != null ? hearDatas : new ContactHistory[0])
						{
							list.add(oitem);
						}

						adapter.addMore(list);

					}
					//获取记录失败,错误提醒
					else
					{
						// Same rollback as onFailure, so a server error code does not skip a page.
						nowpage=nowpage-1;
						Toast.makeText(ActivityContactHistory.this, eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
