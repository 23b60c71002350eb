/*
 * Shows a service-agreement screen whose disagree button closes it and whose agree button opens
 * ApplyToteacherActivity2, with the back button hidden. BaseActivity drives the screen through the
 * setContentLayout, findViewById and initWidgets hooks. A helper posts the session id and the
 * decrypted stored password to the teacher-info endpoint, then saves the returned account locally
 * through Account2Dao. Before saving, it rewrites the credential image paths into full URLs.
 * setMargin spaces a five-step progress row (dots, connecting lines and captions) across the
 * screen width.
 */
package com.zalneren.eshiwuyou.activity;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.content.Intent;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account2;
import com.zalneren.eshiwuyou.bean.TeacherBasic;
import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.bean.TeacherTeachinfo;
import com.zalneren.eshiwuyou.dao.Account2Dao;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.DESUtil;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class AgreementActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_toteacher_title;
	private ImageButton btn_toteacher_back;
	private Button btn_disagree,btn_agree;
	private int state=1;
	/**
	 * These progress views are only touched by setMargin, which rewrites their layout params in
	 * place.
	 */
	private TextView tv_progress1;
	private TextView tv_progress_line1;
	private TextView tv_progress_line2;
	private TextView tv_progress_line3;
	private TextView tv_progress_line4;
	private TextView tv_progress_text1;
	private TextView tv_progress_text2;
	private TextView tv_progress_text3;
	private TextView tv_progress_text4;
	private TextView tv_progress_text5;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_agreement);
	}
	
	@Override
	public void findViewById() {
		tv_toteacher_title = (TextView)findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("服务协议");
		btn_agree = (Button)findViewById(R.id.btn_agree);
		btn_agree.setOnClickListener(this);
		btn_disagree = (Button)findViewById(R.id.btn_disagree);
		btn_disagree.setOnClickListener(this);
		btn_toteacher_back = (ImageButton)findViewById(R.id.btn_toteacher_back);
		// With the back button gone, the user leaves this screen only through disagree or the
		// system back key.
		btn_toteacher_back.setVisibility(View.GONE);
	}
	@Override
	public void initWidgets() {
	
	}

	/**
	 * 设置各个progress之间的距离以适配屏幕
	 */
	private void setMargin(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		RelativeLayout.LayoutParams layoutParam_progress1 = (RelativeLayout.LayoutParams) tv_progress1.getLayoutParams();
		int circleWidth = layoutParam_progress1.width; //圆点宽度
		layoutParam_progress1.leftMargin=48;
		// Four connector lines share the width left after five dots and 96 pixels (twice the 48
		// left margin); e.g. screenWidth 1080, circleWidth 40 gives (1080-96-200)/4 = 196. The dot
		// width must be a fixed pixel value, not WRAP_CONTENT (-2) or MATCH_PARENT (-1).
		int width = (screenWidth-96-circleWidth*5)/4;
		System.out.println("********************* width = "+width+"  screenWidth = "+screenWidth);
		RelativeLayout.LayoutParams layoutParam1 = (RelativeLayout.LayoutParams) tv_progress_line1.getLayoutParams();
		layoutParam1.width=width;
		System.out.println("--------------- tv_progress_line1.getWidth(); = "+layoutParam1.width);
		RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) tv_progress_line2.getLayoutParams();
		layoutParam2.width=width;
		RelativeLayout.LayoutParams layoutParam3 = (RelativeLayout.LayoutParams) tv_progress_line3.getLayoutParams();
		layoutParam3.width=width;
		RelativeLayout.LayoutParams layoutParam4 = (RelativeLayout.LayoutParams) tv_progress_line4.getLayoutParams();
		layoutParam4.width=width;
		
		RelativeLayout.LayoutParams text1_layoutParam = (RelativeLayout.LayoutParams) tv_progress_text1.getLayoutParams();
		text1_layoutParam.leftMargin=15;
		int textWidth = text1_layoutParam.width;
		// Captions use the same idea with 30 pixels (twice the 15 margin); e.g. 1080 wide with
		// 150-pixel captions gives (1080-750-30)/4 = 75 as each following caption's left margin.
		width = (screenWidth -textWidth*5-30)/4;
		System.out.println("。。。。。。。。。。 width = "+width+"  textWidth = "+textWidth);
		RelativeLayout.LayoutParams text2_layoutParam = (RelativeLayout.LayoutParams) tv_progress_text2.getLayoutParams();
		text2_layoutParam.leftMargin=width;
		RelativeLayout.LayoutParams text3_layoutParam = (RelativeLayout.LayoutParams) tv_progress_text3.getLayoutParams();
		text3_layoutParam.leftMargin=width;
		RelativeLayout.LayoutParams text4_layoutParam = (RelativeLayout.LayoutParams) tv_progress_text4.getLayoutParams();
		text4_layoutParam.leftMargin=width;
		RelativeLayout.LayoutParams text5_layoutParam = (RelativeLayout.LayoutParams) tv_progress_text5.getLayoutParams();
		text5_layoutParam.leftMargin=width;
		
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_disagree:
			// Closing this screen returns to whatever activity started it.
			finish();
			break;
		
		case R.id.btn_agree:
			// The agreement screen is not finished, so backing out of step two lands here again.
			Intent intent = new Intent();
			intent.setClass(mContext, ApplyToteacherActivity2.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Re-fetches the teacher's account from the server and stores it through Account2Dao, creating
	 * the local record if none exists.
	 */
	private void updateAccount2(){
		Log.i("teacherMine", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		String pwd = UserUtils.getInstance().getUser().getPwd();
		// The stored password is Base64 text of DES ciphertext, so it is decoded and decrypted
		// before being sent.
		params.put("pwd", DESUtil.decrypt(Base64.decode(pwd, Base64.DEFAULT)));
		EJiaJiaoHttpClient.httpPost("/i/teacher/login_teacherinfo.php", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// An anonymous TypeToken subclass keeps the generic array type, which erasure
				// would otherwise lose for Gson.
				Type gson_type = new TypeToken<EJiaJiaoResponse<Account2[]>>() {}.getType();
				EJiaJiaoResponse<Account2[]> eJiaJiaoResponse= JsonUtils.json2bean(responseBody, gson_type);
				// Only a parsed response with code 1 is acted on; any other code, or a null parse
				// result, leaves local data unchanged.
				if (eJiaJiaoResponse!=null && eJiaJiaoResponse.getCode()==1) {
					Account2[] account2s=eJiaJiaoResponse.getData();
					if(account2s!=null && account2s.length>0){
						Account2Dao account2Dao = Account2Dao.getInstance();
						TeacherBasic basic = null;
						TeacherTeachinfo teachinfo =null;
						TeacherPapers papers =null;
						try {
							// Calling toString on a missing part throws, the catch returns, and
							// nothing is saved, so all three parts must be present here.
							Log.i("teacherMine", "basic"+account2s[0].getTeacher_basic().toString());
							Log.i("teacherMine", "papers"+account2s[0].getTeacher_papers().toString());
							Log.i("teacherMine", "teachinfo"+account2s[0].getTeacher_teachinfo().toString());
							basic=account2s[0].getTeacher_basic();
							teachinfo=account2s[0].getTeacher_teachinfo();
							papers=account2s[0].getTeacher_papers();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						
						// All five image fields are rewritten before saving, so the stored papers
						// hold full URLs rather than server paths.
						if(papers!=null){
							papers.id_card = fullImgUrl(papers.id_card);
							papers.graduation_card = fullImgUrl(papers.graduation_card);
							papers.student_card = fullImgUrl(papers.student_card);
							papers.teach_card = fullImgUrl(papers.teach_card);
							papers.card5 = fullImgUrl(papers.card5);
						}
						// An existing local account is updated part by part; otherwise the first
						// returned record is inserted whole.
						if(account2Dao.getAccount2()!=null){
							//保存账户时，完全更新
							account2Dao.updateTeacherBasic(basic);
							account2Dao.updateTeacherPapers(papers);
							account2Dao.updateTeacherTeachinfo(teachinfo);
						}else {
							account2Dao.addAccount2(account2s[0]);
						}
					}
				}
			}
		});
	}
	/**
	 * Turns a server path into a full URL by keeping everything from the first "data" onward and
	 * prefixing the base from HttpConsts.url; e.g. "upload/data/a.jpg" becomes base +
	 * "data/a.jpg". Null and empty strings come back unchanged. Any other input must contain
	 * "data", or indexOf gives -1 and substring throws.
	 */
	private String fullImgUrl(String card) {
		
		if (card==null||card.equals("")) {
			return card;
		}
		int indexOf = card.indexOf("data");
		card = card.substring(indexOf, card.length());
		card=HttpConsts.url("http://www.tutor-service.example/i/")+card;
		return card;
	}
	
 }
