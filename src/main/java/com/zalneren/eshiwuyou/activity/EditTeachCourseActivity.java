/*
 * Lets a teacher add a new course or edit an existing one, then posts the form to the server.
 * setContentLayout reads the session id, findViewById wires the views and builds the subject
 * popup, and initWidgets fills the form from a Course passed in the intent, if any. The subject is
 * picked in a two-list popup: school stages on the left, and on the right the subjects of the
 * chosen stage, loaded from the local SubjectDao. Course type and teaching place come from action
 * sheets that store the chosen label in fields. The finish button runs checkValue and then
 * addCourse, and the screen closes with RESULT_OK when the server answers with code 1.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.SubjectListAdapter;
import com.zalneren.eshiwuyou.bean.Course;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.ActionSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class EditTeachCourseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_subject, tv_coursetype, tv_teachplace;
    private RelativeLayout rl_coursetype, rl_teachplace;
    private ImageButton btn_back;
    private ImageView img_isdemoyes,img_isdemono;
    private Button btn_toteacher_next, btn_selectsub;
    /**
     * Local database access for stages and subjects, used by getSchoolStageData and by the first
     * list's click handler.
     */
    private SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper()
            .getSubjectDao());
    private PopupWindow subPop;
    /**
     * Stays 0 unless initWidgets copies it from the passed course; it is sent only when act is 1.
     */
    private int courseid = 0;
    private SubjectListAdapter subjectListAdapter1;
    private SubjectListAdapter subjectListAdapter2;
    /**
     * Selected subject whose id addCourse sends; it is set either from the intent's course (id
     * only) or from a click in the second list.
     */
    private Subject subject;
    /**
     * cur_Schoolstage holds the stage chosen in the first list; subjectname and subjectother are
     * filled by checkValue right before addCourse sends both.
     */
    private String cur_Schoolstage, subjectname = "", subjectother = "";
    private EditText et_price, et_sub;
    /**
     * coursetype and teachplace stay null until the intent's course or an action sheet sets them,
     * and checkValue rejects them while null or empty.
     */
    private String session_id, coursetype, teachplace;
    /**
     * act is 1 for editing; any other value means adding.
     */
    private int screenHeight, act;
    private LinearLayout ll_popbg;
    /**
     * 1 or 0, matching whichever of the two demo images shows as selected; sent as a string.
     */
    private int isdemo = 1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_edit_teach_course);
        // Read once when the layout is set and reused for every post from this screen.
        session_id = UserUtils.getInstance().getSessionId();
    }

    @Override
    public void findViewById() {
        btn_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
        btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
        btn_back.setOnClickListener(this);
        btn_toteacher_next.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_toteacher_title);
        et_price = (EditText) findViewById(R.id.et_price);
        et_sub = (EditText) findViewById(R.id.et_sub);
        btn_selectsub = (Button) findViewById(R.id.btn_selectsub);
        btn_selectsub.setOnClickListener(this);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_coursetype = (TextView) findViewById(R.id.tv_coursetype);
        tv_teachplace = (TextView) findViewById(R.id.tv_teachplace);
        rl_coursetype = (RelativeLayout) findViewById(R.id.rl_coursetype);
        rl_teachplace = (RelativeLayout) findViewById(R.id.rl_teachplace);
        rl_coursetype.setOnClickListener(this);
        rl_teachplace.setOnClickListener(this);
        img_isdemoyes = (ImageView) findViewById(R.id.img_isdemoyes);
        img_isdemono = (ImageView) findViewById(R.id.img_isdemono);
        img_isdemoyes.setOnClickListener(this);
        img_isdemono.setOnClickListener(this);
        // Built here so that subPop exists before any click on btn_selectsub or on the popup
        // backdrop reaches onClick.
        initSubjectPop();
    }

    @Override
    public void initWidgets() throws Exception {
        // The default of 2 means a missing extra is treated as adding a course.
        act = getIntent().getIntExtra("act", 2);
        if (act == 1) {
            tv_title.setText("修改课程");
        } else {
            tv_title.setText("添加课程");
        }
        btn_toteacher_next.setText("完成");
        //初始化数据
        Course course = (Course) getIntent().getSerializableExtra("course");
        // Without a course extra, the fields keep their layout defaults and courseid stays 0.
        if (course != null) {
            courseid = course.getCourseid();
            subject = new Subject();
            // Only the id is kept in the Subject; the name goes into tv_subject or et_sub, and
            // checkValue reads it back from there.
            subject.setSubjectid(String.valueOf(course.getSubjectid()));
            // Shows subject, then subject_other in the free-text field, then the placeholder
            // prompt. checkValue treats that prompt as nothing chosen.
            if (course.getSubject() != null && !course.getSubject().isEmpty()) {
                tv_subject.setText(course.getSubject());
            } else if (course.getSubject_other() != null && !course.getSubject_other().isEmpty()) {
                // Shows the free-text field and hides the label, so checkValue takes its free-text
                // path.
                goneOrVisible(et_sub, tv_subject);
                et_sub.setText(course.getSubject_other());
            } else {
                tv_subject.setText("请选择科目");
            }
            if (course.getCoursetype() != null && !course.getCoursetype().isEmpty()) {
                tv_coursetype.setText(course.getCoursetype());
                // The field is set as well as the label because checkValue tests the field; the
                // placeholder branch leaves it null, so validation fails until a choice is made.
                coursetype = course.getCoursetype();
            } else {
                tv_coursetype.setText("选择授课方式");
            }
            if (course.getTeachplace() != null && !course.getTeachplace().isEmpty()) {
                tv_teachplace.setText(course.getTeachplace());
                teachplace = course.getTeachplace();
            } else {
                tv_teachplace.setText("选择上课方式");
            }

            if (course.getPrice() != null && !course.getPrice().isEmpty()) {
                et_price.setText(course.getPrice());
            } else {
                et_price.setHint("请输入价格");
            }
            // Any value other than 1 is shown and stored as 0.
            if (course.getIsdemo() == 1) {
                isdemo = 1;
                img_isdemoyes.setImageResource(R.drawable.c_btn_selected);
                img_isdemono.setImageResource(R.drawable.c_btn_normal);
            } else {
                isdemo = 0;
                img_isdemoyes.setImageResource(R.drawable.c_btn_normal);
                img_isdemono.setImageResource(R.drawable.c_btn_selected);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from both the form and the popup backdrop, since ll_popbg is registered
        // with this listener in initSubjectPop.
        switch (v.getId()) {
            case R.id.btn_selectsub:
                if (subPop.isShowing()) {
                    subPop.dismiss();
                } else {
                    // Toggles the popup, dropping it below the title shifted up by 100 pixels.
                    subPop.showAsDropDown(tv_title, 0, -100);
                }
                break;
            case R.id.rl_coursetype:
                setCourseType();
                break;
            case R.id.rl_teachplace:
                setTeachPlace();
                break;
            case R.id.img_isdemoyes:
                isdemo = 1;
                img_isdemoyes.setImageResource(R.drawable.c_btn_selected);
                img_isdemono.setImageResource(R.drawable.c_btn_normal);
                break;
            case R.id.img_isdemono:
                isdemo = 0;
                img_isdemoyes.setImageResource(R.drawable.c_btn_normal);
                img_isdemono.setImageResource(R.drawable.c_btn_selected);
                break;
            case R.id.btn_toteacher_back:
                finish();
                break;
            case R.id.btn_toteacher_next:
                addCourse();
                break;
            // Tapping the translucent backdrop around the lists closes the popup.
            case R.id.ll_popbg:
                if (subPop.isShowing()) {
                    subPop.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * checkValue has to run first because it fills subjectname and subjectother, which are put
     * into the request below.
     */
    private void addCourse() {
        if (checkValue()) {
            RequestParams params = new RequestParams();
            params.put("session_id", session_id);
            // Taken from the subject field, which was set by the intent or by the second popup
            // list.
            params.put("subjectid", subject.getSubjectid());
            params.put("subject", subjectname);
            params.put("subject_other", subjectother);
            params.put("isdemo", String.valueOf(isdemo));
            params.put("teachplace", teachplace);
            params.put("coursetype", coursetype);
            // An edit carries act "edit" plus courseid; an add carries act "add" and no courseid.
            if (act == 1) {//修改
                params.put("act", "edit");
                params.put("courseid", String.valueOf(courseid));
            } else {
                params.put("act", "add");
            }
            params.put("price", et_price.getText().toString().trim());
            // The request is asynchronous, so the screen stays open until one of the callbacks
            // below runs.
            EJiaJiaoHttpClient.httpPost("/i/teacher/course_add.php", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            // On a transport failure a generic network toast is shown and the form
                            // is kept for another try.
                            Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
                            }.getType();
                            // The body is parsed as a generic response; only its code and detail
                            // are read, not the payload.
                            EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
                            if (eJiaJiaoResponse != null) {
                                // Code 1 returns RESULT_OK to the caller and closes the screen;
                                // any other code shows the server's detail text. If parsing gives
                                // null, nothing is shown and the screen stays open.
                                if (eJiaJiaoResponse.getCode() == 1) {
                                    Intent intent = new Intent();
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    Toast.makeText(mContext, eJiaJiaoResponse.getDetail(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Checks the fields in order: subject, course type, teaching place, price. The first failure
     * shows a toast and returns false. For example, with a subject chosen but coursetype still
     * null, the course-type toast appears and teachplace is never checked.
     */
    private boolean checkValue() {
        boolean result = false;
        // A hidden label means the "其他" free-text path is active, with et_sub visible instead.
        if (tv_subject.getVisibility() == View.GONE) {
            subjectother = et_sub.getText().toString().trim();
            // Free text longer than 10 characters is rejected; an 11-character name, for example,
            // stops the submit.
            if (subjectother.length() > 10) {
                Toast.makeText(this, "其他科目长度不能超过10个字符", Toast.LENGTH_SHORT).show();
                return result;
            }
        } else {
            subjectname = tv_subject.getText().toString().trim();
            // The placeholder prompt counts as no subject chosen, the same as blank text.
            if (subjectname == null || subjectname.isEmpty() || subjectname.equals("请选择科目")) {
                Toast.makeText(this, "科目不能为空", Toast.LENGTH_SHORT).show();
                return result;
            }
        }
        if(coursetype!=null&&!coursetype.isEmpty()){
            if(teachplace!=null&&!teachplace.isEmpty()){
                // The price is accepted as any non-blank text after trimming.
                if(et_price.getText().toString().trim()!=null&&!et_price.getText().toString().trim().isEmpty()){
                    result = true;
                }else{
                    Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "上课方式不能为空", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "授课方式不能为空", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * Offers four fixed teaching-place labels; the tapped label is both displayed and stored
     * verbatim in teachplace, which is sent to the server as is. Cancelling the sheet keeps the
     * previous value.
     */
    private void setTeachPlace() {
        new ActionSheetDialog(mContext).builder().setTitle("请选择上课方式")
                .setCanceledOnTouchOutside(true).setCancelable(true)
                .addSheetItem("老师上门", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        tv_teachplace.setText("老师上门");
                        teachplace = "老师上门";
                    }
                })
                .addSheetItem("学生上门", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        tv_teachplace.setText("学生上门");
                        teachplace = "学生上门";
                    }
                })
                .addSheetItem("协商地址", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {

                        tv_teachplace.setText("协商地址");
                        teachplace = "协商地址";
                    }
                })
                .addSheetItem("远程教育", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {

                        tv_teachplace.setText("远程教育");
                        teachplace = "远程教育";
                    }
                }).show();
    }

    /**
     * Offers four class-size labels with the size range in parentheses; the tapped label is
     * displayed and stored verbatim in coursetype for the request.
     */
    private void setCourseType() {
        new ActionSheetDialog(mContext).builder().setTitle("请选择授课方式")
                .setCanceledOnTouchOutside(true).setCancelable(true)
                .addSheetItem("一对一", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        tv_coursetype.setText("一对一");
                        coursetype = "一对一";
                    }
                }).addSheetItem("小班(2-4)", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {

                tv_coursetype.setText("小班(2-4)");
                coursetype = "小班(2-4)";
            }
        })
                .addSheetItem("中班(5-10)", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        tv_coursetype.setText("中班(5-10)");
                        coursetype = "中班(5-10)";
                    }
                }).addSheetItem("大班(11-20)", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {

                tv_coursetype.setText("大班(11-20)");
                coursetype = "大班(11-20)";
            }
        }).show();
    }

    /**
     * Builds a full-screen, focusable popup holding two lists: stages from getSchoolStageData on
     * the left, and the subjects of the tapped stage on the right.
     */
    private void initSubjectPop() {
        View subView = getLayoutInflater().inflate(R.layout.view_subject_pop,
                null);
        subPop = new PopupWindow(subView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Gives the popup a translucent colour background, which PopupWindow uses when handling
        // outside touches.
        subPop.setBackgroundDrawable(getResources().getDrawable(R.color.pop_trans));
        subPop.setFocusable(true);
        subPop.setOutsideTouchable(true);
        ll_popbg = (LinearLayout) subView.findViewById(R.id.ll_popbg);
        ll_popbg.setOnClickListener(this);
        ListView listView1 = (ListView) subView.findViewById(R.id.lv_sub1);
        ListView listView2 = (ListView) subView.findViewById(R.id.lv_sub2);
        subjectListAdapter1 = new SubjectListAdapter(this);
        subjectListAdapter1.updateData(getSchoolStageData());
        listView1.setAdapter(subjectListAdapter1);
        listView1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        subjectListAdapter1.setIsSub(false);

        subjectListAdapter2 = new SubjectListAdapter(this);
        listView2.setAdapter(subjectListAdapter2);
        subjectListAdapter2.setIsSub(true);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local variable shadows the field, so tapping a stage never changes the
                // selected subject.
                Subject subject = subjectListAdapter1.getSubject().get(position);
                cur_Schoolstage = subject.getSubject();
                subjectListAdapter1.setSelectItem(position);
                subjectListAdapter1.notifyDataSetInvalidated();
                view.setPressed(true);
                // This handles the leading "无" row added by getSchoolStageData. It resets the
                // subject prompt and the price, closes the popup, and clears the stage before the
                // query below.
                if (cur_Schoolstage == "无") {
                    tv_subject.setText("请选择科目");
                    et_price.setText("");
                    subPop.dismiss();
                    cur_Schoolstage = "";
                }
                // The second list's data is replaced below, so its old highlighted row is cleared.
                subjectListAdapter2.setSelectItem(-1);
                List<Subject> subjects = subjectDao.getSubgectsByStageName(cur_Schoolstage);
                // move the "其他" entry to the end of the list
                Subject other = null;
                for (Subject st : subjects) {
                    Log.i("subjectlist", "subject = === = = " + st.toString());
                    if (st != null && st.getSubject() != null && st.getSubject().trim().equals("其他")) {
                        other = st;
                        break;
                    }
                }
                // Moves the first "其他" entry to the end; for example, [其他, 语文, 数学] becomes [语文,
                // 数学, 其他].
                if (other != null) {
                    subjects.remove(other);
                    subjects.add(other);
                }
                subjectListAdapter2.updateData(subjects);
            }

        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped subject in the field, whose id addCourse later sends.
                subject = subjectListAdapter2.getSubject().get(position);
                subjectListAdapter2.setSelectItem(position);
                subjectListAdapter2.notifyDataSetInvalidated();
                // A named subject shows the label with that name. "其他", or a null name, shows the
                // free-text field instead, which switches checkValue to reading et_sub.
                if(subject.getSubject()!=null&&!subject.getSubject().equals("其他")){
                    goneOrVisible(tv_subject, et_sub);
                    tv_subject.setText(subject.getSubject());
                }else{
                    goneOrVisible(et_sub, tv_subject);
                    et_sub.setHint("请输入科目名称");
                }

                subPop.dismiss();
            }

        });
        subPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Shows the first view and hides the second; it is used to swap between the subject label and
     * the free-text field.
     */
    private void goneOrVisible(View visibleView,View goneView){
        visibleView.setVisibility(View.VISIBLE);
        goneView.setVisibility(View.GONE);
    }

    /**
     * Returns "无" first and then one entry per stage, with the stage name placed in the subject
     * field so the shared adapter shows it. For example, stages A and B give [无, A, B], so
     * position 0 is the reset row.
     */
    private List<Subject> getSchoolStageData() {
        List<Subject> res = new ArrayList<Subject>();
        res.add(new Subject("无"));
        List<Subject> tmp = subjectDao.getAllStage();
        for (Subject s : tmp) {
            Subject subject = new Subject();
            subject.setSubject(s.getSchoolstage());
            res.add(subject);
        }
        return res;
    }
}
