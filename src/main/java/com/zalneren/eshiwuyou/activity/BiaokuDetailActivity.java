/*
 * Shows one tutoring request (BiaoKu) passed in the intent extra "biaoku" and offers two actions
 * on it: opening a chat with the person who posted it, or bidding on it by POSTing its demand id
 * to /i/bid_add.php. The BiaoKu and the progress dialog are set up in setContentLayout, the views
 * are bound in findViewById, and initWidgets fills them, so initWidgets depends on both having run
 * first. The bid request shares the progress dialog across its callbacks. On a successful bid the
 * screen returns RESULT_OK to its caller and closes.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.BiaoKu;
import com.zalneren.eshiwuyou.huanxin.activity.ChatActivity;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class BiaokuDetailActivity extends BaseActivity implements View.OnClickListener{
	private BiaoKu biaoku;
	private ImageButton btn_back;
	private TextView tv_title;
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
	private Button btn_join;
	private Button btn_contactstu;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_biaoku_detail);
		// The extra may be missing, leaving biaoku null; initWidgets and bidAdd both check for
		// null before using it.
		biaoku = (BiaoKu)getIntent().getSerializableExtra("biaoku");
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
		
		// One dialog instance is reused by every bid request; the user can cancel it by back or by
		// touching outside, which hides it without stopping the request.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在处理中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void findViewById() {
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("标库详情");
		
		iv_avatar = (RoundAngleImageView)findViewById(R.id.iv_avatar);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_comment = (TextView)findViewById(R.id.tv_comment);
		tv_addtime = (TextView)findViewById(R.id.tv_addtime);
		tv_time_date = (TextView)findViewById(R.id.tv_time_date);
		tv_course = (TextView)findViewById(R.id.tv_course);
		tv_teaching_place = (TextView)findViewById(R.id.tv_teaching_place);
		tv_teacher_gender = (TextView)findViewById(R.id.tv_teacher_gender);
		tv_way = (TextView)findViewById(R.id.tv_way);
		tv_teaching_reward = (TextView)findViewById(R.id.tv_teaching_reward);
		tv_remark = (TextView)findViewById(R.id.tv_remark);
		
		btn_join = (Button)findViewById(R.id.btn_join);
		btn_join.setOnClickListener(this);
		
		btn_contactstu = (Button)findViewById(R.id.btn_contactstu);
		btn_contactstu.setOnClickListener(this);
	}
	
	@Override
	public void initWidgets() throws Exception {
		if(biaoku!=null){
			//用户头像 标库标题 添加时间 上课时间 课程名称 授课地点 教老师的男女生 哪里教 酬劳 需求内容
			tv_name.setText(biaoku.getNickname());
			tv_comment.setText(biaoku.getTitle());
			// Integer.valueOf turns the stored date into an Integer before formatting. If the
			// getter returns text that is not a valid int, it throws NumberFormatException, which
			// leaves initWidgets through its throws Exception clause.
			tv_addtime.setText(StringUtils.longDate2String3(Integer.valueOf(biaoku.getCreatedate())));
			tv_time_date.setText(StringUtils.longDate2String3(Integer.valueOf(biaoku.getStartdate())));
			tv_course.setText(biaoku.getSubject());
			tv_teaching_place.setText(biaoku.getAddress());
			String gender = StringUtils.getGender(biaoku.getGender());
			tv_teacher_gender.setText(gender);
			// Joins the two fields with a bar, so teachplace "A" and coursetype "B" display as
			// "A|B".
			tv_way.setText(biaoku.getTeachplace()+"|"+biaoku.getCoursetype());
			// A price of 100 displays as "100元/课时".
			tv_teaching_reward.setText(biaoku.getPrice()+"元/课时");
			tv_remark.setText(biaoku.getContent());
			// Loads the poster's avatar from its URL into the rounded view, using the shared
			// display options fetched in setContentLayout.
			imageLoader.displayImage(biaoku.getUserlogo(), iv_avatar, options);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_join://立即参与
			bidAdd();
			break;
		case R.id.btn_contactstu://联系学生
			contactStudent();
			break;
		default:
			break;
		}
	}
	
	//联系学生
	private void contactStudent(){
		// Nothing happens unless CheckLogin returns a non-null result.
		if(UserUtils.getInstance().CheckLogin(mContext, true)!=null){
			Intent intent = new Intent(mContext,ChatActivity.class);
			// Without a BiaoKu or a user id, ChatActivity is still started, but with none of the
			// other party's extras.
			if(biaoku != null && biaoku.getUserid() != null){
				// The chat peer id is the poster's user id with an "ejj_" prefix, so user id 42
				// becomes "ejj_42".
				intent.putExtra("userId", "ejj_"+biaoku.getUserid());
				intent.putExtra("nickname", biaoku.getNickname());
				intent.putExtra("otherheader", biaoku.getUserlogo());
			}
			// The logged-in account's small logo goes to the chat as this user's own avatar; it is
			// skipped when no account is cached.
			Account mAccount = LoginUtils.getInstance().getAccount();
			if(mAccount!=null){
				intent.putExtra("myheader", mAccount.getUserlogo_small());
			}
			startActivity(intent);
		}
	}
	
	/**
	 * 老师主动应约别人的标库
	 */
	private void bidAdd(){
		// Without a BiaoKu there is no demand id to bid on, so no request is sent.
		if(biaoku == null){
			return;
		}
		RequestParams params = new RequestParams();
		String sessionId = UserUtils.getInstance().getSessionId();
		params.put("session_id", sessionId);
		params.put("act", "new");
		params.put("demandid", biaoku.getDemandid());
		Log.i("MainTeacherHistoryFragment", "params = "+params.toString());
		
		EJiaJiaoHttpClient.httpPost("/i/bid_add.php", params, 
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onStart() {
						super.onStart();
						// The check stops show() from being called on a dialog that is already
						// visible.
						if(!progressDialog.isShowing()){
							progressDialog.show();
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						super.onSuccess(arg0, arg1, arg2);
						// The anonymous TypeToken subclass keeps the generic type
						// EJiaJiaoResponse<BiaoKu[]> at runtime, so the JSON parser can build the
						// nested array.
						Type type = new TypeToken<EJiaJiaoResponse<BiaoKu[]>>(){}.getType();
						EJiaJiaoResponse<BiaoKu[]> eJiaJiaoResponse = JsonUtils.json2bean(arg2, type);
						System.err.println("-----ContactHistory onSuccess-----"+arg2.toString());
						// If parsing yields null, no toast appears; the dialog is still dismissed
						// in onFinish.
						if(eJiaJiaoResponse!=null){
							// A code of 1 is treated as success; any other code shows the server's
							// detail text.
							if(eJiaJiaoResponse.getCode() == 1){//成功
								Toast.makeText(BiaokuDetailActivity.this, "应聘成功！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								// RESULT_OK tells the caller that the bid went through, so it can
								// refresh; finish() then closes this screen.
								setResult(RESULT_OK, intent);
								finish();
								
							}else{//失败
								Toast.makeText(BiaokuDetailActivity.this, eJiaJiaoResponse.getDetail(), Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						// onFinish dismisses too, and the isShowing guard keeps the second
						// dismissal from acting on an already hidden dialog.
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						Toast.makeText(BiaokuDetailActivity.this, "应聘失败，服务器错误", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
