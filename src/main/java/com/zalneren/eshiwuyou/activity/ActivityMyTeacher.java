/*
 * Shows the teachers tied to the "userid" extra as a pull-to-refresh list, loaded page by page
 * from "/i/my_teacher_list.php". initWidgets builds the list and fetches page 0. Pulling down
 * resets nowpage to 0 and replaces the adapter data, while pulling up advances nowpage and appends
 * the next page. Both fetches share nowpage, the adapter, the progress bar and the list's refresh
 * state, and each ends by hiding the spinner and completing the refresh. Tapping a row opens
 * TeacherDetailsActivity with that teacher's fields as extras.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.MyTeacherAdapter;
import com.zalneren.eshiwuyou.bean.Teacher;
import com.zalneren.eshiwuyou.myreceive.PhoneReceiver;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的家教老师
 */
public class ActivityMyTeacher extends BaseActivity implements
		PhoneReceiver.onCallFinishListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Sent as session_id in every list request, so it must be read from the intent before
	 * initMyTeacherList fires the first fetch.
	 */
	private String userid;

	private TextView tv_title;
	private ImageView btn_back;

	private PullToRefreshListView listview;
	private MyTeacherAdapter adapter;
	private ProgressBar pb;
	private TextView tEmpty;

	private String teacherid;

	/**
	 * Zero-based index of the last page requested; both fetch methods use a fixed page size of 20.
	 */
	private int nowpage = 0;

	@Override
	public void onClick(View v) {
		int controlID = v.getId();
		switch (controlID) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallFinished(int time) {

	}

	@Override
	public void setContentLayout() {
		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");
		setContentView(R.layout.activity_myteacher);
	}

	@Override
	public void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(ActivityMyTeacher.this);

		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void initWidgets() {
		tv_title.setText("我的家教");
		initMyTeacherList();
	}

	/**
	 * The list, empty-text and progress views are looked up before getFirstPageTeachers, because
	 * its callbacks use pb, tEmpty and listview.
	 */
	private void initMyTeacherList() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		tEmpty = (TextView) findViewById(R.id.tv_empty);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		adapter = new MyTeacherAdapter(ActivityMyTeacher.this);
		listview.setAdapter(adapter);
		
		getFirstPageTeachers();
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always reloads from page 0 and discards any pages that were
				// appended.
				nowpage = 0;
				getFirstPageTeachers();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is raised before the request, and getMorePageTeachers lowers it
				// again on failure. Example: pages 0 and 1 are loaded, a pull sets it to 2, the
				// request fails and it goes back to 1, so the next pull asks for page 2 again.
				nowpage++;
				getMorePageTeachers();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表首项为下拉刷新头部，需减一
		Teacher teacher = adapter.getTeachers().get(position - 1);
		String teacherid = teacher.getTeacherId(); // 教师id
		// The extra named "teacher_userid" carries this activity's own userid, not an id taken
		// from the Teacher.
		String teacher_userid = userid;
		String phoneno = teacher.getPhoneno();// 老师手机号
		String teacherName = teacher.getTrueName();// 老师姓名
		String teacherSmallLogo = teacher.getUserlogo_small();
		Intent intent = new Intent(ActivityMyTeacher.this, TeacherDetailsActivity.class);
		intent.putExtra("teacherid", teacherid);
		intent.putExtra("teacher_userid", teacher_userid);
		intent.putExtra("phoneno", phoneno);
		intent.putExtra("teacherName", teacherName);
		intent.putExtra("teacherSmallLogo", teacherSmallLogo);
		startActivity(intent);
	}

	/**
	 * Requests page nowpage, which is 0 at every call site, and on code 1 replaces the adapter's
	 * whole content with the result.
	 */
	private void getFirstPageTeachers() {
		RequestParams params = new RequestParams();

		params.put("session_id", userid);
		params.put("pageno", nowpage + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/my_teacher_list.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the pull header is released and
						// the spinner hidden either way.
						listview.onRefreshComplete();
						pb.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Type type = new TypeToken<EJiaJiaoResponse<Teacher[]>>() {
						}.getType();
						EJiaJiaoResponse<Teacher[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody,type);
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode() == 1) {
								Teacher[] teachers = eJiaJiaoResponse.getData();

								List<Teacher> teacherList = new ArrayList<Teacher>();
								// A null data array counts as empty, which leads to the
								// empty-state text below instead of an exception.
								for (Teacher t : teachers != null ? teachers : new Teacher[0]) {
									teacherList.add(t);
								}

								adapter.updateData(teacherList);
								if(teacherList.size() == 0){
									tEmpty.setVisibility(View.VISIBLE);
								}else{
									tEmpty.setVisibility(View.INVISIBLE);
								}
								
								// A page shorter than the page size counts as the last one. For
								// example, 15 rows switch to PULL_FROM_START and turn off pull-up,
								// while exactly 20 rows turn on BOTH so the next page can be
								// pulled.
								if(teacherList.size() < 20){
									listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									listview.setMode(PullToRefreshBase.Mode.BOTH);
								}
								
								

							} else {
								// 失败
								Toast.makeText(ActivityMyTeacher.this,
										eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_LONG).show();
							}

						}

					}
				});
	}

	/**
	 * Requests page nowpage and appends it to the adapter, leaving the list's mode and the empty
	 * text as they are.
	 */
	private void getMorePageTeachers() {
		RequestParams params = new RequestParams();

		params.put("session_id", userid);
		params.put("pageno", nowpage + "");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/my_teacher_list.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						listview.onRefreshComplete();
						pb.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// Undoes the increment made in onPullUpToRefresh, so nowpage again names
						// the last page that loaded.
						nowpage--;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Type type = new TypeToken<EJiaJiaoResponse<Teacher[]>>() {
						}.getType();
						EJiaJiaoResponse<Teacher[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody,type);
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode() == 1) {
								Teacher[] teachers = eJiaJiaoResponse.getData();

								List<Teacher> teacherList = new ArrayList<Teacher>();
								for (Teacher t : teachers != null ? teachers : new Teacher[0]) {
									teacherList.add(t);
								}
								
								// Appends instead of replacing, so an empty page adds nothing.
								adapter.addMore(teacherList);
							} else {
								// 失败
								nowpage--;
								// The server answered with a code other than 1: the page counter
								// was rolled back just above, and the server's detail text is
								// shown.
								Toast.makeText(ActivityMyTeacher.this,
										eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_LONG).show();
							}

						}

					}
				});
	}

}
