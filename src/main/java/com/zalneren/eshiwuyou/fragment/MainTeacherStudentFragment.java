/*
 * Shows a teacher's students in a pull-to-refresh list and opens a chat with a student when a row
 * is tapped. The list is only built when the network is up at view creation; otherwise a notice is
 * shown and nothing is wired. Pull-down resets nowpage to 0 and getFirstPageStudents replaces the
 * rows. Pull-up increments nowpage and getMorePageStudents appends rows. Both post the session id,
 * nowpage and a page size of 20 to the same endpoint. The size of the first-page reply decides
 * whether pull-up stays enabled.
 */
package com.zalneren.eshiwuyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.MyStudentsAdapter;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.MyStudents;
import com.zalneren.eshiwuyou.huanxin.activity.ChatActivity;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainTeacherStudentFragment extends BaseFragment{
	
	private PullToRefreshListView lv_student;
	private TextView tv_netstate,tv_empty;
	
	private MyStudentsAdapter adapter;
	/**
	 * Zero-based page index read by both request methods. A failed or refused more-page request
	 * lowers it again.
	 */
	private int nowpage = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onSaveInstanceState always stores true, so a restore from saved state hides the fragment
		// again.
		if(savedInstanceState != null && savedInstanceState.getBoolean("isHidden")==true){
			getFragmentManager().beginTransaction().hide(this).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_teachers_student, container,false);

		tv_netstate = (TextView) view.findViewById(R.id.tv_netstate);
		tv_empty = (TextView)view.findViewById(R.id.tv_empty);
		lv_student = (PullToRefreshListView) view.findViewById(R.id.lv_student);
		
		// When offline, initMystudent never runs: adapter stays null, no listeners are set, and
		// the list stays empty until the view is recreated.
		if(NetUtil.isNetworkConnected()){
			tv_netstate.setVisibility(View.GONE);
			initMystudent();
		}else{			
			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");
		}
		return view;
	}
	
	private void initMystudent(){
		
		adapter = new MyStudentsAdapter(getActivity());
		
		lv_student.setAdapter(adapter);
		// Loads before the listeners are set. The pull mode stays at the layout default until the
		// first reply sets it.
		getFirstPageStudents();
		
		lv_student.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {				
				// Must be reset before the call, because getFirstPageStudents sends the current
				// nowpage.
				nowpage = 0;
				getFirstPageStudents();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nowpage += 1;
				getMorePageStudents();
			}
		});
		
		// Item positions include the pull-to-refresh header, so row index = position - 1.
		lv_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// skip the pull-to-refresh header row
				contactStudent(position - 1);				
			}
		});
		
	}
	

	private void contactStudent(int pos){
		// Proceeds only when CheckLogin returns non-null.
		if (UserUtils.getInstance().CheckLogin(getActivity(), true) != null) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // If the adapter has no list, the chat opens without peer extras. A pos outside the
            // list makes get throw.
            if (adapter.getMyStudent() != null) {
                MyStudents stu = adapter.getMyStudent().get(pos);
                // The chat user id is the server user id with the "ejj_" prefix.
                intent.putExtra("userId", "ejj_" + stu.getUserid());
                intent.putExtra("nickname", stu.getNickname());
                intent.putExtra("otherheader", stu.getUserlogo_small());
            }
            Account mAccount = LoginUtils.getInstance().getAccount();
            if (mAccount != null)
                intent.putExtra("myheader", mAccount.getUserlogo_small());
            startActivity(intent);
        }
	}
	
	/**
	 * Sends nowpage as it stands, so callers set it to 0 first.
	 */
	private void getFirstPageStudents() {

        RequestParams params = new RequestParams();
        params.put("session_id", UserUtils.getInstance().getSessionId());
        params.put("pageno", nowpage + "");
        params.put("pagesize", "20");
        Log.i("MainTeacherHistoryFragment", "params = "+params.toString());
        EJiaJiaoHttpClient.httpPost("/i/teacher/my_student_list.php", params,
                new AsyncHttpResponseHandler() {

                    public void onStart() {
                        super.onStart();
                    }

                    // Ends the pull animation after both success and failure. onFailure and
                    // onRetry also end it.
                    public void onFinish() {
                        super.onFinish();
                        lv_student.onRefreshComplete();
                    }

                    // Called on each retry attempt, so a slow network can show this toast several
                    // times.
                    public void onRetry() {
                        super.onRetry();
                        Toast.makeText(
                                EJiaJiaoApp.getInstance()
                                        .getApplicationContext(),
                                "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
                                .show();
                        lv_student.onRefreshComplete();
                    }

                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        Toast.makeText(
                                EJiaJiaoApp.getInstance()
                                        .getApplicationContext(),
                                "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
                                .show();
                        lv_student.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        super.onSuccess(statusCode, headers, response);
                        Type type = new TypeToken<EJiaJiaoResponse<MyStudents[]>>() {
                        }.getType();
                        EJiaJiaoResponse<MyStudents[]> eJiaJiaoResponse = JsonUtils
                                .json2bean(response, type);
                        if (eJiaJiaoResponse != null) {
                            Log.i("MainTeacherHistoryFragment","code = "+ eJiaJiaoResponse.getCode()+"  detail = "+eJiaJiaoResponse.getDetail()+"  data = "+eJiaJiaoResponse.getData());
                            if (eJiaJiaoResponse.getCode() == 1) {
                                MyStudents[] students = eJiaJiaoResponse.getData();
                                // The empty notice is shown only when the network is connected. If
                                // the reply fails, the notice keeps its previous visibility.
                                if (students != null&&students.length >= 1) {
                                    tv_empty.setVisibility(View.GONE);
                                } else {
                                    if(NetUtil.isNetworkConnected()){
                                        tv_empty.setVisibility(View.VISIBLE);
                                        tv_netstate.setVisibility(View.GONE);
                                    }
                                }
                                List<MyStudents> studentList = new ArrayList<MyStudents>();
                                for (MyStudents student : students != null ? students : new MyStudents[0]) {
                                    studentList.add(student);
                                }
                                // Replaces the rows even when the reply is empty, which clears the
                                // list.
                                adapter.updateData(studentList);
                                // A full page of 20 keeps pull-up on, while fewer rows (say 7)
                                // allow pull-down only. If exactly 20 rows exist, the next pull-up
                                // returns nothing and the mode is not changed here.
                                if (students == null || students.length < 20) {
                                    lv_student.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    lv_student.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else
                                Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

	/**
	 * Never changes the pull mode, so pull-up stays enabled after an empty page.
	 */
	private void getMorePageStudents() {

        RequestParams params = new RequestParams();
        params.put("session_id", UserUtils.getInstance().getSessionId());
        params.put("pageno", nowpage + "");
        params.put("pagesize", "20");
        EJiaJiaoHttpClient.httpPost("/i/teacher/my_student_list.php", params,
                new AsyncHttpResponseHandler() {

                    public void onStart() {
                        super.onStart();
                    }

                    public void onFinish() {
                        super.onFinish();
                        lv_student.onRefreshComplete();
                    }

                    public void onRetry() {
                        super.onRetry();
                        Toast.makeText(
                                EJiaJiaoApp.getInstance()
                                        .getApplicationContext(),
                                "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
                                .show();
                        lv_student.onRefreshComplete();
                    }

                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // Undoes the increment from onPullUpToRefresh, so the next pull-up
                        // requests the same page.
                        nowpage -= 1;
                        Toast.makeText(
                                EJiaJiaoApp.getInstance()
                                        .getApplicationContext(),
                                "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
                                .show();
                        lv_student.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        super.onSuccess(statusCode, headers, response);
                        Type type = new TypeToken<EJiaJiaoResponse<MyStudents[]>>() {
                        }.getType();
                        EJiaJiaoResponse<MyStudents[]> eJiaJiaoResponse = JsonUtils
                                .json2bean(response, type);
                        if (eJiaJiaoResponse != null) {
                            Log.i("MainTeacherHistoryFragment","code = "+ eJiaJiaoResponse.getCode()+"  detail = "+eJiaJiaoResponse.getDetail()+"  data = "+eJiaJiaoResponse.getData());
                            if (eJiaJiaoResponse.getCode() == 1) {
                                MyStudents[] students = eJiaJiaoResponse.getData();
                                List<MyStudents> studentList = new ArrayList<MyStudents>();
                                for (MyStudents student : students != null ? students : new MyStudents[0]) {
                                    studentList.add(student);
                                }
                                // An empty but successful reply appends nothing and keeps nowpage
                                // advanced. For example, an empty page 2 leaves nowpage at 2, and
                                // the next pull-up asks for page 3.
                                adapter.addMore(studentList);
                            }else {
                                // A refused request rolls back like a network failure. A reply
                                // that fails to parse (null) does not roll back.
                                nowpage -= 1;
                                Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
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
		// Stored as true whatever the real visibility is.
		outState.putBoolean("isHidden",true);
	}
}
