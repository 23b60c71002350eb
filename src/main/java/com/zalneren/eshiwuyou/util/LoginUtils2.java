/*
 * Downloads the teacher's detailed account (Account2) for the current session and caches it
 * locally. setTeacherAccount posts the session id with role 1, and mLoginHandler replaces the
 * cached row and notifies observers with a HashMap holding "code" and, in some cases, "message".
 * getAccount2 reads only the cached copy and never contacts the server. ClearAccountCache empties
 * that cache along with the cached district, school-stage, subject and city tables. The instance
 * is a lazily created singleton, like LoginUtils.
 */
package com.zalneren.eshiwuyou.util;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.bean.Account2;
import com.zalneren.eshiwuyou.dao.Account2Dao;
import com.zalneren.eshiwuyou.dao.CityDao;
import com.zalneren.eshiwuyou.dao.DistrictDao;
import com.zalneren.eshiwuyou.dao.SchoolStageDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Observable;

import org.apache.http.Header;

/**
 * 老师详细账户信息工具类
 *
 */
public class LoginUtils2 extends Observable{
	
	
	/**
	 * Set once in the constructor from the Account2Dao singleton and shared by every method here.
	 */
	private Account2Dao mAccount2Dao;
	
	private static LoginUtils2 mInstance;
	public static final int LOGIN_SUCCESS = 100;
	public static final int LOGIN_FAIL = 101;
	public static final int LOGIN_NOT = 102;
	private LoginUtils2(){
		mAccount2Dao = Account2Dao.getInstance();
	};
	
	public static LoginUtils2 getInstance(){
		if (mInstance == null) {
			mInstance = new LoginUtils2();
		}
		return mInstance;
	}
	
	
	public void ClearAccountCache(){

		mAccount2Dao.deleteAll();

        DistrictDao districtDao = new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao());
        districtDao.deleteAll();

        SchoolStageDao schoolStageDao = new SchoolStageDao(DatabaseHelper.getDatabaseHelper().getSchoolStageDao());
        schoolStageDao.deleteAll();

        SubjectDao subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
        subjectDao.deleteAll();

        CityDao cityDao = new CityDao(DatabaseHelper.getDatabaseHelper().getCityDao());
        cityDao.deleteAll();
	}
	
	/**
	 * With no session id nothing is sent and no observer is notified, so a caller waiting for a
	 * notification gets none.
	 */
	public void setTeacherAccount(){
		if (UserUtils.getInstance().getSessionId() != null) {
			RequestParams params = new RequestParams();
			params.put("userrole",String.valueOf(1));
			params.put("session_id", UserUtils.getInstance().getSessionId());
			EJiaJiaoHttpClient.httpPost("/i/login_teacherinfo.php", params, mLoginHandler);
		}
	}
	
	/**
	 * Returns the cached copy from the DAO, with no network request.
	 */
	public Account2 getAccount2(){
		Account2 result = null;
		result = mAccount2Dao.getAccount2();
		return result;
	}
	
	private AsyncHttpResponseHandler mLoginHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatusCode, Header[] headers,
				byte[] responseBody) {
			super.onSuccess(httpStatusCode, headers, responseBody);
			String responseString = new String(responseBody);
			Type type = new TypeToken<EJiaJiaoResponse<Account2[]>>(){}.getType();
			EJiaJiaoResponse<Account2[]> response = JsonUtils.json2bean(responseBody, type);
			if (response!=null) {
				int code = response.getCode();
				String message = response.getDetail();
				Account2[] data = response.getData();
				if (1 == code && data!=null && data.length>0) {
					
					data[0].getTeacher_basic();
					data[0].getTeacher_teachinfo();
					data[0].getTeacher_papers();
					// Clearing before adding keeps a single cached Account2 row for getAccount2.
					mAccount2Dao.deleteAll();
					mAccount2Dao.addAccount2(data[0]);
					
					setChanged();
					
					HashMap<String, Object> returnMap = new HashMap<String, Object>();
					returnMap.put("code", LOGIN_SUCCESS);
					returnMap.put("message", message);
					notifyObservers(returnMap);
				}else{
					setChanged();
					
					HashMap<String, Object> returnMap = new HashMap<String, Object>();
					// The failure codes use LoginUtils.LOGIN_FAIL, which has the same value (101)
					// as this class's own LOGIN_FAIL.
					returnMap.put("code", LoginUtils.LOGIN_FAIL);
					returnMap.put("message", message);
					notifyObservers(returnMap);
				}
			}else{
				// For an unparsable body the map carries only "code", so observers reading
				// "message" get null.
				setChanged();
				
				HashMap<String, Object> returnMap = new HashMap<String, Object>();
				returnMap.put("code", LoginUtils.LOGIN_FAIL);
				notifyObservers(returnMap);
			}

		};
			@Override
			public void onStart() {
				super.onStart();
			
			}
			@Override
			public void onFinish() {
				super.onFinish();
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network or HTTP errors likewise send a map with only "code" set to LOGIN_FAIL.
				super.onFailure(statusCode, headers, responseBody, error);
				setChanged();
				
				HashMap<String, Object> returnMap = new HashMap<String, Object>();
				returnMap.put("code", LoginUtils.LOGIN_FAIL);
				notifyObservers(returnMap);
			}
		};
}
