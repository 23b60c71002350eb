/*
 * Lists the teachers the signed-in user follows in a pull-to-refresh list whose rows open
 * TeacherDetailsActivity. findViewById sets the title, runs checkLogin to show a login prompt or
 * offline notice or to start the request, then builds the adapter in initView. getFollowTeachers
 * posts the session id and current coordinates; on a reply with code 1 it stores the array in the
 * static teachers field and sends it to mUIhanHandler, which fills the adapter and picks the empty
 * or login messages. Returning from LoginActivity with request code 1 reruns checkLogin.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.TeacherFollowListAdapter;
import com.zalneren.eshiwuyou.bean.TeacherOfFollow;
import com.zalneren.eshiwuyou.dao.DistrictDao;
import com.zalneren.eshiwuyou.dao.SchoolStageDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.dao.UserDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class StudentFollowActivity extends BaseActivity implements View.OnClickListener{

    // View
    private TextView tv_title;
    private ImageButton btn_back;
    /**
     * Static, so it is shared by every instance of this activity; initView replaces it each time
     * and the handler writes into whichever adapter was created last.
     */
    private static TeacherFollowListAdapter adapter;
    private PullToRefreshListView listView;
    private ProgressBar pb;
    private TextView tv_empty;
    private TextView tv_login;
    private TextView tv_netstate;

    /**
     * Static and written only in onSuccess, so checkLogin reads the array from the last successful
     * reply, which may come from an earlier instance.
     */
    private static TeacherOfFollow[] teachers;

    //Login
    private String userid;
    private String session_id;

    /**
     * The what code that mUIhanHandler matches to apply a loaded teacher list.
     */
    private final static int GET_TEACHERFOLLOW_MSG = 10000;

    // Dao
    DistrictDao districtDao = new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao());
    SchoolStageDao schoolStageDao = new SchoolStageDao(DatabaseHelper.getDatabaseHelper().getSchoolStageDao());
    SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
    UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());

    private ProgressDialog progressDialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.main_parents_follow);
    }

    @Override
    public void findViewById() {
        tv_netstate = (TextView) findViewById(R.id.tv_netstate);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_login = (TextView) findViewById(R.id.tv_login);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        btn_back =(ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的关注");
        // checkLogin may start the request before initView creates the adapter; the reply is
        // handled later through the handler queue, so the adapter exists by the time it is filled.
        checkLogin();
        initView();
    }

    @Override
    public void initWidgets() throws Exception {

    }

    /**
     * Decides among three states: no account shows the login prompt, an account without network
     * shows the offline notice, and an account with network starts a load.
     */
    private void checkLogin() {
        if(LoginUtils.getInstance().getAccount() != null) {
            if(NetUtil.isNetworkConnected()) {
                tv_netstate.setVisibility(View.GONE);
                tv_login.setVisibility(View.GONE);
                tv_empty.setVisibility(View.GONE);
                getFollowTeachers();


                // getFollowTeachers returns before its reply arrives, so this checks the
                // previously stored array; the handler sets the final empty state once the new
                // reply lands.
                if(teachers != null && teachers.length > 0) {
                    tv_empty.setVisibility(View.GONE);

                } else {
                    tv_empty.setText("你还没有关注的老师");
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {

                tv_netstate.setVisibility(View.VISIBLE);
                tv_netstate.setText("您未连接网络，请链接");
            }
        } else {

            tv_empty.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            tv_empty.setText("您尚未登录，点击");
            tv_login.setText("登录");
            tv_login.setTextColor(getResources().getColor(R.color.blue));
            // This activity handles the tap in onClick, which opens LoginActivity.
            tv_login.setOnClickListener(this);
        }
    }

    private void initView() {
        adapter = new TeacherFollowListAdapter(mContext);
        listView.setAdapter(adapter);
        // Pulling in either direction reloads the whole list with the same request; no paging
        // value is sent.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                getFollowTeachers();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                getFollowTeachers();
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts one for the leading row in front of the adapter's items, so position 1
                // reads array index 0.
                TeacherOfFollow teacher = adapter.getTeachers()[position - 1];
                String teacherid = teacher.getTeacherId();
                String teacher_userid = teacher.getTeacherUserId();
                String phoneno = teacher.getPhone();

                String teacherName = teacher.getNickName();
                String teacherSmallLogo = teacher.getUserlogo_small();
                Intent intent = new Intent(mContext, TeacherDetailsActivity.class);
                intent.putExtra("teacherid", teacherid);
                intent.putExtra("teacher_userid", teacher_userid);
                intent.putExtra("phoneno", phoneno);

                intent.putExtra("teacherName", teacherName);
                intent.putExtra("teacherSmallLogo", teacherSmallLogo);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:

                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("backuri","1");
                // Request code 1 is what onActivityResult checks before rerunning checkLogin.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created on the activity's thread, so messages run there and UI updates are made on that
     * thread.
     */
    private Handler mUIhanHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_TEACHERFOLLOW_MSG:

                    // This local shadows the static teachers field and holds the array sent with
                    // the message.
                    TeacherOfFollow[] teachers = (TeacherOfFollow[])msg.obj;

                    adapter.updateData(teachers);
                    // Empty or null result: a connected user without an account gets the login
                    // prompt; in every other case the text says no teachers are followed yet.
                    // tv_empty is shown either way.
                    if(teachers == null || teachers.length < 1) {
                        if (NetUtil.isNetworkConnected()) {
                            if(LoginUtils.getInstance().getAccount() == null) {
                                tv_netstate.setVisibility(View.GONE);
                                tv_empty.setVisibility(View.VISIBLE);
                                tv_login.setVisibility(View.VISIBLE);
                                tv_empty.setText("您尚未登录，点击");
                                tv_login.setText("登录");
                                tv_login.setTextColor(getResources().getColor(R.color.blue));
                                tv_login.setOnClickListener(StudentFollowActivity.this);
                            } else{
                                tv_netstate.setVisibility(View.GONE);
                            }
                        }
                        if (!NetUtil.isNetworkConnected() || LoginUtils.getInstance().getAccount() != null) {
                            tv_empty.setText("你还没有关注的老师");
                        }
                        tv_empty.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty.setVisibility(View.GONE);
                        tv_login.setVisibility(View.GONE);
                    }
                    // Stops the pull indicator after every handled load, including empty ones.
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    public void getFollowTeachers() {

        RequestParams params = new RequestParams();
        // The session id is read from UserUtils each call, not from the unused session_id field.
        params.put("session_id", UserUtils.getInstance().getSessionId2(mContext));
        params.put("lat", String.valueOf(Consts.CUR_LAT));
        params.put("lng", String.valueOf(Consts.CUR_LNG));

        EJiaJiaoHttpClient.httpPost("/i/favorite_teacher_list.php",params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onRetry() {
                super.onRetry();

                // Retry and failure both toast and end the refresh, but neither changes the
                // adapter, so the last shown list stays.
                Toast toast = Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Toast toast = Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                System.err.println("-----onSuccessFollow-----"+new String(responseBody));

                Type type = new TypeToken<EJiaJiaoResponse<TeacherOfFollow[]>>(){}.getType();
                // Parses the body with the generic type so that getData returns a TeacherOfFollow
                // array; a null parse or a code other than 1 only stops the refresh indicator.
                EJiaJiaoResponse eJiaJiaoResponse = JsonUtils.json2bean(responseBody,type);

                if(eJiaJiaoResponse != null && 1 == eJiaJiaoResponse.getCode()) {

                    // Saved statically before being posted, so checkLogin can see the result
                    // later.
                    teachers = (TeacherOfFollow[])eJiaJiaoResponse.getData();
                    Message message = mUIhanHandler.obtainMessage();
                    message.what = GET_TEACHERFOLLOW_MSG;
                    message.obj = teachers;
                    mUIhanHandler.sendMessage(message);

                } else {
                    listView.onRefreshComplete();
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code, including a cancelled login, reruns checkLogin, which shows the prompt
        // again if there is still no account.
        if(requestCode == 1) {
            checkLogin();
        }
    }

}
