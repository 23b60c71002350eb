/*
 * Lists the logged-in teacher's courses from /i/teacher/courselist.php, showing a spinner dialog
 * during each load, and lets the teacher edit, add or delete them. courselist mirrors what the
 * adapter shows, and list positions are resolved against it. Tapping a course opens
 * EditTeachCourseActivity with the course and act 1 (request 1002), and the add button opens the
 * same screen with no extras (request 1001); coming back from either reloads the whole list. A
 * long press asks for confirmation, then deleteCourse posts to /i/teacher/course_del.php and on
 * success drops the course locally instead of reloading.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.TeachCourseAdapter;
import com.zalneren.eshiwuyou.bean.Course;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.CustomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class TeachCourseActivity extends BaseActivity implements View.OnClickListener {

    private TextView             tv_title;
    private ListView             lv_course;
    private ImageButton          btn_back;
    private Button               btn_toteacher_next;
    private TeachCourseAdapter           adapter;
    /**
     * Reused by every initData call; back or an outside touch can cancel it, which hides the
     * dialog but does nothing to the request.
     */
    private ProgressDialog        progressDialog;
    private String                session_id;
    /**
     * Unset until the first successful load; initData and deleteCourse each replace it with a new
     * list instead of changing it in place.
     */
    private List<Course>          courselist;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_teach_course);
        // The session is read once here and reused by every request this screen sends.
        session_id = UserUtils.getInstance().getSessionId();
    }

    @Override
    public void findViewById() {
        btn_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
        btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
        btn_toteacher_next.setText("添加");
        btn_back.setOnClickListener(this);
        btn_toteacher_next.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_toteacher_title);
        tv_title.setText("我的课程");
        lv_course = (ListView) findViewById(R.id.lv_course);
        // The adapter is created here, and initWidgets and the load callbacks depend on it.
        adapter = new TeachCourseAdapter(this);
        lv_course.setAdapter(adapter);

        progressDialog = new ProgressDialog(this);

        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
    }

    @Override
    public void initWidgets() throws Exception {
        // The first load is sent before the click listeners are attached.
        initData();
        lv_course.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapter, View v,
                                    int position, long arg3) {
                        // Only the index is kept; deleteCourse looks the course up again when
                        // delete is tapped, from whatever courselist holds at that moment.
                        final int pos = position;
                        // Presses at a position beyond courselist are consumed without a dialog.
                        if (courselist.size() > position) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(TeachCourseActivity.this);
                            builder.setMessage("是否删除当前课程");
                            builder.setTitle("温馨提示");
                            // The negative button carries the delete label and performs the
                            // delete; the positive button only closes the dialog.
                            builder.setNegativeButton("删除",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                    deleteCourse(pos);
                                                    dialog.dismiss();
                                                }
                                            });
                            builder.setPositiveButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                            builder.create().show();
                        }
                        // Returning true consumes the long press, so the tap handler does not fire
                        // as well.
                        return true;
                    }
                });

        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3) {

                        // Only positions within courselist open the editor; the course goes along
                        // as an extra, and act 1 marks an edit rather than an add.
                        if (courselist.size() > position) {
                            Course course = courselist.get(position);
                            Intent intent = new Intent();
                            intent.setClass(TeachCourseActivity.this,
                                            EditTeachCourseActivity.class);
                            intent.putExtra("course", course);
                            Log.i("course", course.toString());
                            intent.putExtra("act", 1);
                            startActivityForResult(intent, 1002);
                        }
                    }
                });
    }

    private void deleteCourse(final int position) {
        // The id is read when the request is built, so on success the course is removed by id even
        // if courselist was reloaded in between; if that id is no longer there, nothing is
        // removed.
        final int courseid = courselist.get(position).getCourseid();
        RequestParams params = new RequestParams();
        params.put("session_id", session_id);
        params.put("courseid", String.valueOf(courseid));
        params.put("act", "del");
        Log.i("course", params.toString());
        EJiaJiaoHttpClient.httpPost("/i/teacher/course_del.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                            byte[] responseBody, Throwable error) {
                                super.onFailure(statusCode, headers,
                                                responseBody, error);
                                Toast.makeText(mContext, "网络异常，请稍后再试",
                                                Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                            byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
                                }.getType();
                                EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils.json2bean(
                                                responseBody, type);
                                // A body that cannot be parsed gives null and leaves the list and
                                // the screen unchanged.
                                if (eJiaJiaoResponse != null) {
                                    if (eJiaJiaoResponse.getCode() == 1) {
                                        // courselist may be the fixed-size list from
                                        // Arrays.asList, where remove throws
                                        // UnsupportedOperationException. The course is therefore
                                        // removed, by its id, from a copy, and the copy replaces
                                        // courselist.
                                        List<Course> courses = new ArrayList<Course>(courselist);
                                        // Stops at the first course with a matching id, so only
                                        // one entry is removed.
                                        for (int i = 0; i < courses.size(); i++) {
                                            if (courses.get(i).getCourseid() == courseid) {
                                                courses.remove(i);
                                                break;
                                            }
                                        }
                                        // 保持点击位置与列表内容一致
                                        courselist = courses;
                                        // The adapter and courselist now share the same list
                                        // object.
                                        adapter.updateData(courses);
                                    } else {
                                        Toast.makeText(mContext,
                                                        eJiaJiaoResponse.getDetail(),
                                                        Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        });
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("session_id", session_id);
        Log.i("course", params.toString());
        EJiaJiaoHttpClient.httpPost("/i/teacher/courselist.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                            byte[] responseBody, Throwable error) {
                                super.onFailure(statusCode, headers,
                                                responseBody, error);
                                Toast.makeText(mContext, "网络异常，请稍后再试",
                                                Toast.LENGTH_SHORT).show();
                                // The dialog is closed here as well as in onFinish, and the
                                // isShowing check makes a second close harmless.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Title and style are set again on every start because the same
                                // dialog is reused for each load.
                                progressDialog.setTitle("正在加载中...");
                                progressDialog
                                                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.show();
                            }

                            @Override
                            public void onFinish() {
                                // Runs after both success and failure, so the spinner never
                                // outlives the request.
                                super.onFinish();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                            byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);

                                Type type = new TypeToken<EJiaJiaoResponse<Course[]>>() {
                                }.getType();
                                EJiaJiaoResponse<Course[]> eJiaJiaoResponse = JsonUtils.json2bean(
                                                responseBody, type);
                                if (eJiaJiaoResponse != null) {
                                    if (eJiaJiaoResponse.getCode() == 1) {
                                        Course[] courses = eJiaJiaoResponse.getData();
                                        // Arrays.asList gives a fixed-size view over the returned
                                        // array, and the adapter receives that same list.
                                        courselist = Arrays.asList(courses);
                                        adapter.updateData(courselist);
                                    } else {
                                        Toast.makeText(mContext,
                                                        eJiaJiaoResponse.getDetail(),
                                                        Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toteacher_back:
                finish();
                break;
            case R.id.btn_toteacher_next:

                Intent intent = new Intent();
                intent.setClass(this, EditTeachCourseActivity.class);

                // Request code 1001 with no course and no act extra opens the editor for a new
                // course.
                startActivityForResult(intent, 1001);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode and data are ignored, so the list reloads after every return from adding or
        // editing, even when the user just backs out.
        if (requestCode == 1001 || requestCode == 1002) {
            initData();
        }
    }

}
