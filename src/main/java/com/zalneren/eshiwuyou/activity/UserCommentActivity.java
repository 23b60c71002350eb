/*
 * Shows a paged list of user comments, 20 per request, in a pull-to-refresh list. A "role" extra,
 * 1 by default, picks the source. Role 1 posts the "userid" extra to the student comment list; any
 * other role posts the teacher id from UserUtils to the teacher list. The first load and each
 * pull-down fetch page 0 and replace the adapter's data. Each pull-up fetches the next now_page
 * and appends to it. A short first page turns pull-up off.
 */
package com.zalneren.eshiwuyou.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.TeacherCommentAdapter;
import com.zalneren.eshiwuyou.bean.TeacherComment;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserCommentActivity extends BaseActivity {
	private PullToRefreshListView comment_listview;
	private View header;
	private ListView lv;
	private TeacherCommentAdapter commentAdapter;
	
	private String userid;
	private int role;
	private ImageButton btn_toteacher_back;
	private TextView tv_toteacher_title;
	private TextView tv_empty;
	/**
	 * Sent as pageno. It is reset to 0 on pull-down and incremented before each pull-up request,
	 * and rolled back if that request fails.
	 */
	private int now_page = 0;
	
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_comment);
	}

	@Override
	public void findViewById() {
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_empty = (TextView)findViewById(R.id.tv_empty);
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		comment_listview = (PullToRefreshListView) findViewById(R.id.comment_listview);
    	// A "loading" header inflated once. initWidgets adds it, and the first response, a failure
    	// or a pull-down removes it again.
    	header = getLayoutInflater().inflate(R.layout.header, null);
    	TextView tv_loadingtext = (TextView) header.findViewById(R.id.tv_loadingtext);
    	tv_loadingtext.setText("正在加载中...");
    	btn_toteacher_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	// userid is used only when role is 1; a missing "role" extra falls back to 1.
    	userid =  this.getIntent().getStringExtra("userid");
    	role = this.getIntent().getIntExtra("role", 1);
	}

	@Override
	public void initWidgets() throws Exception {
		tv_toteacher_title.setText("用户评价");
		lv = comment_listview.getRefreshableView();
		commentAdapter = new TeacherCommentAdapter(this);
		comment_listview.setAdapter(commentAdapter);
		lv.addHeaderView(header);
		getFirstPageComments();
		comment_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lv.removeHeaderView(header);
				now_page = 0;
				getFirstPageComments();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request, so after the first load (page 0) the first
				// pull-up asks for pageno 1.
				now_page ++;
				getMorePageComments();
			}
		});
	}
	
	private void getFirstPageComments(){
		RequestParams params = new RequestParams();
		// Builds the same parameters and picks the same URL as getMorePageComments; only the
		// handling of the reply differs.
		if(role ==1){
			params.put("userid", userid);
		}else{
			params.put("teacherid",UserUtils.getInstance().getSessionId2(mContext));
		}
		params.put("pageno", now_page +"");
		params.put("pagesize", "20");
		String url = "";
		if(role == 1)
			url = "/I/student_comment_list.php";
		else
			url="/i/teacher_comment_list.php";
		EJiaJiaoHttpClient.httpPost(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<TeacherComment[]>>() {
						}.getType();
						System.err.println("teachercomment:"+new String(responseBody));
						EJiaJiaoResponse<TeacherComment[]> response = JsonUtils.json2bean(
								responseBody, type);
						// Removed on every successful reply, even when the body does not parse.
						lv.removeHeaderView(header);
						if (response != null) {
							if (response.getCode() == 1) {
								TeacherComment[] comments = response.getData();
								List<TeacherComment> commentList = new ArrayList<TeacherComment>();
								for (TeacherComment comment : comments) {
									commentList.add(comment);
								}
								// updateData replaces the list, so a pull-down discards the pages
								// appended earlier.
								commentAdapter.updateData(commentList);
								
								// INVISIBLE hides the empty-list text but keeps its space in the
								// layout.
								if(comments.length == 0)
									tv_empty.setVisibility(View.VISIBLE);
								else
									tv_empty.setVisibility(View.INVISIBLE);
								// Fewer than 20 items is taken as the last page, e.g. 7 items
								// gives PULL_FROM_START only. Exactly 20 keeps BOTH, so the next
								// pull-up may return an empty page.
								if(comments.length <20){
									comment_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									comment_listview.setMode(PullToRefreshBase.Mode.BOTH);
								}
							} else {
								Toast.makeText(mContext, response.getDetail(),
										Toast.LENGTH_LONG).show();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast noLoginToast = Toast.makeText(mContext,
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
						noLoginToast.setGravity(Gravity.CENTER, 0, 0);
						noLoginToast.show();
						comment_listview.onRefreshComplete();
						lv.removeHeaderView(header);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull indicator after success or failure; onFailure also calls
						// it, and a second call has no further effect.
						comment_listview.onRefreshComplete();

					}

				});

	}
	
	/**
	 * Appends the page that onPullUpToRefresh has already selected by incrementing now_page. It
	 * never changes the list mode, which stays as the last first-page load left it.
	 */
	private void getMorePageComments(){
		RequestParams params = new RequestParams();
		if(role ==1){
			params.put("userid", userid);
		}else{
			params.put("teacherid",UserUtils.getInstance().getSessionId2(mContext));
		}
		params.put("pageno", now_page +"");
		params.put("pagesize", "20");
		String url = "";
		if(role == 1)
			url = "/I/student_comment_list.php";
		else
			url="/i/teacher_comment_list.php";
		EJiaJiaoHttpClient.httpPost(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<TeacherComment[]>>() {
						}.getType();
						EJiaJiaoResponse<TeacherComment[]> response = JsonUtils.json2bean(
								responseBody, type);
						if (response == null) {
							return;
						}
						if (response.getCode() == 1) {
							TeacherComment[] comments =  response.getData();
							List<TeacherComment> commentList = new ArrayList<TeacherComment>();
							// A missing data array is treated as an empty page, so nothing is
							// appended.
							for(TeacherComment comment:comments != null ? comments : new TeacherComment[0]){
								commentList.add(comment);
							}
							commentAdapter.addMore(commentList);
						} else {
							// Rolls the page back so the next pull-up asks for the same page, e.g.
							// a failed page 2 leaves now_page at 1 and the next pull-up asks for 2
							// again.
							now_page--;
							Toast.makeText(mContext, response.getDetail(),
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast noLoginToast = Toast.makeText(mContext,
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
						noLoginToast.setGravity(Gravity.CENTER, 0, 0);
						noLoginToast.show();
						now_page--;
						comment_listview.onRefreshComplete();
					}

					@Override
					public void onRetry() {
						// Only tells the user; now_page is untouched because the retried request
						// still carries the same pageno.
						super.onRetry();
						Toast noLoginToast = Toast.makeText(mContext,
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
						noLoginToast.setGravity(Gravity.CENTER, 0, 0);
						noLoginToast.show();
						comment_listview.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						comment_listview.onRefreshComplete();
					}
				});

	}
	
	
}
