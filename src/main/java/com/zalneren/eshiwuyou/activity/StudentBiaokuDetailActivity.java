/*
 * Shows one BiaoKu record passed in by intent, with its details in a list header and its attached
 * teachers as rows beneath it. setContentLayout reads the extra and prepares image loading,
 * findViewById inflates the header and collects its views, and initWidgets fills them, so the
 * three must run in that order. Tapping a teacher row opens TeacherDetailsActivity with that
 * teacher's ids, phone, name and small logo, and the back button finishes the activity.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.TeacherListAdapter;
import com.zalneren.eshiwuyou.bean.BiaoKu;
import com.zalneren.eshiwuyou.bean.Teacher;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StudentBiaokuDetailActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_title;
	private ImageButton btn_back;
	private Button btn_toteacher_next;
	private TextView tv_title;
	private ListView lv_biaoku;
	private RoundAngleImageView iv_avatar;
	private TextView tv_name;
	private TextView tv_comment;
	private TextView tv_addtime;
	private TextView tv_time_date;
	private TextView tv_course;
	private TextView tv_teaching_place;
	private TextView tv_teacher_gender;
	private TextView tv_way;
	private TextView tv_teaching_reward;
	private TextView tv_remark;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ProgressDialog progressDialog;
	
	/**
	 * Null when the intent has no "biaoku" extra; initWidgets then sets only the title and an
	 * empty adapter, and the header keeps its layout defaults.
	 */
	private BiaoKu biaoku;
	private TeacherListAdapter adapter;
	
	private View header;
	private String session_id;
	
	private LinearLayout ll_join;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_student_biaoku);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在处理中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		
		// The launching intent must carry a BiaoKu under "biaoku". The next line logs it, null
		// included, and initWidgets checks for null.
		biaoku = (BiaoKu) getIntent().getSerializableExtra("biaoku");
		Log.i("biaoku", String.valueOf(biaoku));
	}

	@Override
	public void findViewById() {
		btn_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		
		btn_back.setOnClickListener(this);
		btn_toteacher_next.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_toteacher_title);
		
		lv_biaoku = (ListView) findViewById(R.id.lv_biaoku);
		
		// Inflated with no parent, so it is not attached here and is added only as the list header
		// below.
		header = getLayoutInflater().inflate(R.layout.activity_biaoku_detail, null);
		
		// With isSelectable false the header is not clickable, so item clicks come only from
		// teacher rows, but their positions still count the header.
		lv_biaoku.addHeaderView(header, null, false);
		
		iv_avatar = (RoundAngleImageView) header.findViewById(R.id.iv_avatar);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_comment = (TextView) header.findViewById(R.id.tv_comment);
		tv_addtime = (TextView) header.findViewById(R.id.tv_addtime);
		tv_time_date = (TextView) header.findViewById(R.id.tv_time_date);
		tv_course = (TextView) header.findViewById(R.id.tv_course);
		tv_teaching_place = (TextView) header.findViewById(R.id.tv_teaching_place);
		tv_teacher_gender = (TextView) header.findViewById(R.id.tv_teacher_gender);
		tv_way = (TextView) header.findViewById(R.id.tv_way);
		tv_teaching_reward = (TextView) header.findViewById(R.id.tv_teaching_reward);
		tv_remark = (TextView) header.findViewById(R.id.tv_remark);
		
		// The join and title sections of the shared detail layout are hidden in this screen.
		ll_join = (LinearLayout) header.findViewById(R.id.ll_join);
		ll_join.setVisibility(View.GONE);
		
		ll_title = (LinearLayout) header.findViewById(R.id.ll_title);
		ll_title.setVisibility(View.GONE);
	}

	@Override
	public void initWidgets() throws Exception {
		tv_title.setText("聘请详情");
		
		// The item listener reads this adapter when clicked, so the adapter must exist before any
		// row can be tapped.
		adapter = new TeacherListAdapter(this);
		setItemClick();
		lv_biaoku.setAdapter(adapter);
		
		if(biaoku != null) {
			//基本信息
			tv_name.setText(biaoku.getNickname());
			tv_comment.setText(biaoku.getTitle());
			// The create date must be a decimal integer string; anything else makes
			// Integer.valueOf throw NumberFormatException, which leaves initWidgets through its
			// throws clause before the fields below are set.
			tv_addtime.setText(StringUtils.longDate2String3(Integer.valueOf(biaoku.getCreatedate())));
			
			tv_time_date.setText(StringUtils.longDate2String3(Integer.valueOf(biaoku.getStartdate())));
			tv_course.setText(biaoku.getSubject());
			tv_teaching_place.setText(biaoku.getAddress());
			
			String gender = StringUtils.getGender(biaoku.getGender());
			tv_teacher_gender.setText(gender);
			
			// Joins two fields with a bar, for example teachplace "A" and coursetype "B" show as
			// "A|B".
			tv_way.setText(biaoku.getTeachplace()+"|"+biaoku.getCoursetype());
			// The price string is shown with a per-lesson yuan suffix appended, for example "80"
			// becomes "80元/课时".
			tv_teaching_reward.setText(biaoku.getPrice()+"元/课时");
			tv_remark.setText(biaoku.getContent());
			
			imageLoader.displayImage(biaoku.getUserlogo(), iv_avatar,options);
			//老师信息
			Teacher[] teacher = biaoku.getTeacher();
			List<Teacher> teacherlist = new ArrayList<Teacher>();
			// A null teacher array skips updateData, so the list shows only the header.
			if(teacher != null) {
				for(Teacher t:teacher) {
					teacherlist.add(t);
					Log.i("biaoku",t.toString());
				}
				adapter.updateData(teacherlist);
			}
		}
		
	}

	
	private void setItemClick() {
		lv_biaoku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {


				
				int count = adapter.getTeachers().size();
				// Subtracts the header rows to get the adapter index: with one header, tapping the
				// first teacher gives index 1, which becomes 0.
				index = index-lv_biaoku.getHeaderViewsCount();
				Teacher teacher = adapter.getTeachers().get(index);
				String teacherid = teacher.getTeacherId();
				String teacher_userid = teacher.getUserId();
				String phoneno = teacher.getPhoneno();
				String teacherName = teacher.getTrueName();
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
		case R.id.btn_toteacher_back:
			finish();
			break;
		default:
			break;
		}
	}
}
