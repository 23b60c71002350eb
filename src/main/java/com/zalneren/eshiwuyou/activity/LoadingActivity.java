/*
 * Acts as the launch splash screen. It seeds local data and picks the first real screen after a
 * three-second delay. setStage fills the subject stage table with nine fixed entries when it holds
 * one row or none. getEnum fetches enum rows from the server only when the enum table is empty.
 * The bundled loading.png asset is also copied into the app's files directory. When the delay
 * ends, a first launch goes to the guide pages. Otherwise the user goes to the teacher main screen
 * if the saved account's isteacher is "1", or to the parent main screen, both on "tab4".
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.dao.EnumDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

/**
 * 
 * @ClassName: LoadingActivity  
 * @Description: 加载页
 *
 */
public class LoadingActivity extends BaseActivity implements Observer{
	
	private static final String TAG = "LoadingActivity";
	
	private boolean isFirstIn;
	private EnumDao enumDao;
	
	private final String SHARE_IMG = "loading.png";
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.loading);
		// Built here so initWidgets can query the enum table; initWidgets needs this to have run
		// first.
		enumDao = new EnumDao(DatabaseHelper.getDatabaseHelper().getEnumDao());
	}
	
	@Override
	public void findViewById() {
		SharedPreferenceUtil sp = new SharedPreferenceUtil(mContext, Consts.FIRST_PREF);
		// The flag is read before initWidgets, which decides where to go from it.
		isFirstIn = sp.getIsFirstIn();
		
	}
	@Override
	public void initWidgets() {
		setStage();
		// The navigation is queued before the data seeding and copying below. It fires three
		// seconds later even if getEnum is still waiting for its reply.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				Intent intent = new Intent();
				if(isFirstIn){
					intent.setClass(mContext, GuidePageActivity.class);
				}else{
					Account mAccount = LoginUtils.getInstance().getAccount();
					if(mAccount != null){
						if(mAccount.getIsteacher().equals("1")){
							intent.setClass(mContext, MainTeacherActivity.class);
							intent.putExtra("tabId", "tab4");
						}else{
							intent.setClass(mContext, MainParentActivity.class);
							intent.putExtra("tabId", "tab4");
						}
					}else{
						intent.setClass(mContext, MainParentActivity.class);
						intent.putExtra("tabId", "tab4");
					}
				}
				startActivity(intent);
				finish();
			}
		}, 3000L);
		
		// The server fetch runs only when no enum rows are stored locally, so later launches reuse
		// the saved rows.
		if(enumDao == null || enumDao.getAll().size() == 0){
			getEnum();
		}
		try {
			// Copies over the same file name each launch. An IOException is only printed, and
			// startup goes on.
			copyData(getFilesDir().getPath() + File.separator + SHARE_IMG);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
    private void copyData(String strOutFileName) throws IOException 
    {                   
        OutputStream myOutput = new FileOutputStream(strOutFileName);
        InputStream myInput = getAssets().open(SHARE_IMG);
        byte[] buffer = new byte[1024];
        // read returns -1 at end of stream, which ends the loop. Each pass writes only the bytes
        // just read; a 2500-byte asset is written as 1024, 1024 and 452.
        int length = myInput.read(buffer);
        while(length > 0)
        {          
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }
        myOutput.flush();
        myInput.close();
        myOutput.close();
    } 
	
	/**
	 * @Description: 设置年级、科目数据
	 */
	private void setStage(){
		
		SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
		// A table with zero or one stage row counts as unseeded, so nine stage rows, ids "001" to
		// "009", are added.
		if(subjectDao.getAllStage()==null || subjectDao.getAllStage().size()<=1){
			List<Subject> data = new ArrayList<Subject>();
			Subject mSubject = new Subject();
			mSubject.setSchoolstage("音乐/表演");
			mSubject.setSubjectid("001");
			data.add(mSubject);
			
			mSubject = new Subject();
			mSubject.setSchoolstage("舞蹈");
			mSubject.setSubjectid("002");
			data.add(mSubject);
			
			mSubject = new Subject();
			mSubject.setSchoolstage("美术");
			mSubject.setSubjectid("003");
			data.add(mSubject);
			
			mSubject = new Subject();
			mSubject.setSchoolstage("运动");
			mSubject.setSubjectid("004");
			data.add(mSubject);
			
			mSubject = new Subject();
			mSubject.setSchoolstage("智力启蒙");
			mSubject.setSubjectid("005");
			data.add(mSubject);
			
			mSubject = new Subject();
			mSubject.setSchoolstage("外语");
			mSubject.setSubjectid("006");
			data.add(mSubject);
			
			mSubject = new Subject();
			mSubject.setSchoolstage("小学辅导");
			mSubject.setSubjectid("007");
			data.add(mSubject);
			
			mSubject = new Subject();
			mSubject.setSchoolstage("初中辅导");
			mSubject.setSubjectid("008");
			data.add(mSubject);
			
			mSubject = new Subject();
			mSubject.setSchoolstage("高中辅导");
			mSubject.setSubjectid("009");
			data.add(mSubject);
			
			Log.i(TAG, "data.size = " + data.size());
			subjectDao.addAll(data);
			
			for (Subject s : subjectDao.getAllStage()) {
				Log.i(TAG, "loading s = " + s);
			}
			
		}
		
	}
	
	/**
	 * @Description: 获取枚举数据
	 */
	private void getEnum(){
		
		EJiaJiaoHttpClient.httpPost("/i/enum.php", new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				System.err.println("------aaa-----" + new String(responseBody));
				Type type = new TypeToken<EJiaJiaoResponse<com.zalneren.eshiwuyou.bean.Enum[]>>() {}.getType();
				// The type token makes the data field parse as an Enum array. Each element is then
				// stored one by one, and only when the reply code is 1.
				EJiaJiaoResponse eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
				if (null != eJiaJiaoResponse && 1 == eJiaJiaoResponse.getCode()) {
					com.zalneren.eshiwuyou.bean.Enum[] enums = (com.zalneren.eshiwuyou.bean.Enum[])eJiaJiaoResponse.getData();
					for(com.zalneren.eshiwuyou.bean.Enum e : enums){
						enumDao.add(e);
					}
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// On a LoginUtils notification it unregisters itself, so it reacts at most once. Any
		// exception from the cast of data is caught and printed.
		if(observable instanceof LoginUtils){
			LoginUtils.getInstance().deleteObserver(this);
			try{
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>)data;
				Account mAccount = LoginUtils.getInstance().getAccount();
				if(map != null && map.size() >= 2){
					new Intent();
					mAccount.getIsteacher().equals("1");
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
