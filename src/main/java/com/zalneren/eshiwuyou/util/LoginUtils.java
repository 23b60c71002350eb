/*
 * Handles the user's login session: login posts credentials to the server, and mLoginHandler
 * stores the returned account and tells registered observers the outcome. Observers receive a
 * HashMap with "code" (LOGIN_SUCCESS, LOGIN_FAIL or LOGIN_NOT), "message" and "isteacher". On
 * success the name and password are DES-encrypted with DESUtil, Base64-encoded and saved in both
 * the account and user tables. autoLogin reverses that encoding from the first saved user and
 * calls login again. Observers must be added before login or autoLogin runs, because each outcome
 * is sent once through notifyObservers.
 */
package com.zalneren.eshiwuyou.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.activity.LoginActivity;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.User;
import com.zalneren.eshiwuyou.dao.Account2Dao;
import com.zalneren.eshiwuyou.dao.AccountDao;
import com.zalneren.eshiwuyou.dao.CityDao;
import com.zalneren.eshiwuyou.dao.DistrictDao;
import com.zalneren.eshiwuyou.dao.SchoolStageDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.dao.UserDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.apache.http.Header;

public class LoginUtils extends Observable{
	
	private static final String TAG = "EJiaJiaoApp";
	
	private AccountDao mAccountDao;
	/**
	 * Values placed under "code" in the observer map; LoginUtils2 reuses LOGIN_FAIL through this
	 * class.
	 */
	public static final int LOGIN_SUCCESS = 100;
	public static final int LOGIN_FAIL = 101;
	public static final int LOGIN_NOT = 102;
	/**
	 * name and pwd hold the credentials of the latest login call; the response handler encrypts
	 * and stores them, and loginHX sends pwd to the chat server.
	 */
	private String name;
	private String pwd;
	/**
	 * Set from the server account on success and read later by loginHX's success callback as the
	 * chat nickname.
	 */
	private String nickname;
	private static LoginUtils mInstance;
	private LoginUtils(){
		mAccountDao = new AccountDao(DatabaseHelper.getDatabaseHelper()
				.getAccountDao());
	};
	
	/**
	 * Created lazily on first call; the constructor opens the account DAO, so DatabaseHelper must
	 * be usable by then.
	 */
	public static LoginUtils getInstance(){
		if (mInstance == null) {
			mInstance = new LoginUtils();
		}
		return mInstance;
	}
	
	
	/**
	 * Empties the account, user and Account2 cache tables, then logs out of the chat service; the
	 * chat result is not checked.
	 */
	public void logout(){
		mAccountDao = new AccountDao(DatabaseHelper.getDatabaseHelper()
				.getAccountDao());
		mAccountDao.deleteAll();
		UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
		userDao.deleteAll();
		//账户详细信息cache
		Account2Dao.getInstance().deleteAll();
		
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				
			}
		});
		
		
	}

    /**
     * Empties the account table and the cached district, school-stage, subject and city tables;
     * unlike logout it keeps the user table and the chat session.
     */
    public void ClearAccountCache(){

        mAccountDao = new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao());
        mAccountDao.deleteAll();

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
	 * Only the first user row is read. Its name and pwd are Base64 text of DES ciphertext written
	 * by a previous successful login, so they are decoded and then decrypted before being sent
	 * again.
	 */
	public void autoLogin(){
		
		String mName = "";
		String mPwd ="";
		UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
		Log.i("login", "55555555555555555555");
		List<User> queryRaw = userDao.getAll();
		if (queryRaw!=null && queryRaw.size()>0) {
			User user = queryRaw.get(0);
			if (user!=null && !TextUtils.isEmpty(user.getName()) &&
					!TextUtils.isEmpty(user.getPwd())) {
				mName = user.getName();
				mPwd = user.getPwd();
				mName = DESUtil.decrypt(Base64.decode(mName, Base64.DEFAULT));
				mPwd = DESUtil.decrypt(Base64.decode(mPwd, Base64.DEFAULT));;
				
				LoginUtils.getInstance().login(mName, mPwd);
				
			}else{
				setChanged();
				
				HashMap<String, Object> returnMap = new HashMap<String, Object>();
				returnMap.put("code", LOGIN_NOT);
				returnMap.put("message", "未登录");
				returnMap.put("isteacher", "0");
				notifyObservers(returnMap);
			}
		}else{
			setChanged();
			
			HashMap<String, Object> returnMap = new HashMap<String, Object>();
			returnMap.put("code", LOGIN_NOT);
			returnMap.put("isteacher", "0");
			returnMap.put("message", "未登录");
			notifyObservers(returnMap);
		}
	}
	
	/**
	 * Returns the first stored account, or null when the table is empty.
	 */
	public Account getAccount(){
		Account result = null;
		List<Account> queryRaw = mAccountDao.getAll();
		if (queryRaw!=null && queryRaw.size()>0) {
			result = queryRaw.get(0);
		}
		return result;
	}
	
	/**
	 * When no account is stored it opens LoginActivity and still returns null, so callers must
	 * handle null themselves; the "backuri" extra is set to "1" only when showTip is true.
	 */
	public Account CheckLogin(Context context , boolean showTip){
		Account account = getAccount();
		if (account == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			if(showTip){
				intent.putExtra("backuri", "1");
			}
			context.startActivity(intent);
		}
		return account;
	}
	
	//显示登录界面的主界面
		public void ShowLoginForm(Context context , boolean showTip){
			Intent intent = new Intent(context, LoginActivity.class);
			if(showTip){
				intent.putExtra("backuri", "1");
			}
			context.startActivity(intent);
		}
	
	public void login(String name, String pwd){
		// Stored before the request so the asynchronous handler can reach the credentials that
		// produced its response.
		this.name = name;
        this.pwd = pwd;
		String lat="0";
		String lng="0";
		// lat and lng stay "0" if reading the current position throws.
		try{
		    lat=String.valueOf(Consts.CUR_LAT);
		   lng=String.valueOf(Consts.CUR_LNG);
		}catch (Exception e){
		}


		RequestParams params = new RequestParams();
		//用户类型
		params.put("userrole",String.valueOf(0));
		// The user name is sent under the "email" key.
		params.put("email", name);
		params.put("pwd", pwd);
		params.put("lat",lat);
		params.put("lng",lng);

		params.put("province", Consts.CUR_PROVINCE);
		params.put("city", Consts.CUR_CITY);
		params.put("cityCode", Consts.CUR_CITY_CODE);
		params.put("district", Consts.CUR_DISTRICT);
		params.put("street", Consts.CUR_STREET);
		params.put("streetNumber", Consts.CUR_STREET_NUMBER);

		// The request is asynchronous; its result is seen only through mLoginHandler and the
		// observers.
		EJiaJiaoHttpClient.httpPost("/i/login.php", params, mLoginHandler);
		
	}
	
	/**
	 * One handler is shared by every login call; it parses the body as
	 * EJiaJiaoResponse<Account[]>.
	 */
	private AsyncHttpResponseHandler mLoginHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatusCode, Header[] headers,
				byte[] responseBody) {
			super.onSuccess(httpStatusCode, headers, responseBody);
			
			Type type = new TypeToken<EJiaJiaoResponse<Account[]>>(){}.getType();
			EJiaJiaoResponse<Account[]> response = JsonUtils.json2bean(responseBody, type);
			if (response!=null) {
				int code = response.getCode();
				String message = response.getDetail();
				Account[] data = response.getData();
				System.err.println("--LoginSuccess--"+responseBody);
				// Success needs code 1, at least one account and a non-empty session id; anything
				// else sends LOGIN_FAIL with the server's detail text.
				if (1 == code && data!=null && data.length>0 &&
						!TextUtils.isEmpty(data[0].getSession_id())) {
					Log.i("login", data[0].toString());
					String mName = name;
					String mPwd = pwd;
					try {
						Base64.decode(mName, Base64.DEFAULT);
					} catch (IllegalArgumentException e) {
					}
					try {
						// Encrypt first, then Base64-encode, so the stored values are text;
						// autoLogin undoes these steps in reverse order.
						byte[] encryptName = DESUtil.encrypt(mName.getBytes("UTF-8"));
						byte[] encryptPwd = DESUtil.encrypt(mPwd.getBytes("UTF-8"));
						// Clearing first leaves a single account row, so getAccount returns the
						// account from this login.
						mAccountDao.deleteAll();
						data[0].setName(Base64.encodeToString(encryptName, Base64.DEFAULT));
						data[0].setPwd(Base64.encodeToString(encryptPwd, Base64.DEFAULT));
						mAccountDao.add(data[0]);
						Log.i("login", "accounts[0] = " + data[0]);
						// Gets the already-encoded name and password back from data[0], not the
						// plain fields.
						savaCommonInfo(data[0].getSession_id(), data[0].getName(), data[0].getPwd());
						setChanged();
						
						HashMap<String, Object> returnMap = new HashMap<String, Object>();
						returnMap.put("code", LOGIN_SUCCESS);
						returnMap.put("message", message);
						returnMap.put("isteacher", data[0].getIsteacher());
						notifyObservers(returnMap);
						// nickname must be set before loginHX, because its success callback sends
						// this value as the chat nickname.
						nickname = data[0].getNickname();
						// The chat user name is "ejj_" plus the session id; session "abc" gives
						// "ejj_abc". Observers have already been told of success before the chat
						// login starts.
						loginHX("ejj_"+data[0].getSession_id());
						
					} catch (UnsupportedEncodingException e) {
						setChanged();
						
						HashMap<String, Object> returnMap = new HashMap<String, Object>();
						returnMap.put("code", LOGIN_FAIL);
						returnMap.put("message", "登录失败");
						returnMap.put("isteacher", "0");
						notifyObservers(returnMap);
						e.printStackTrace();
					}
					
				}else{
					setChanged();
					
					HashMap<String, Object> returnMap = new HashMap<String, Object>();
					returnMap.put("code", LOGIN_FAIL);
					returnMap.put("message", message);
					returnMap.put("isteacher", "0");
					notifyObservers(returnMap);
				}
			}else{
				setChanged();
				
				HashMap<String, Object> returnMap = new HashMap<String, Object>();
				returnMap.put("code", LOGIN_FAIL);
				returnMap.put("message", "登录失败");
				returnMap.put("isteacher", "0");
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
			// Network or HTTP errors also notify LOGIN_FAIL, with isteacher "0".
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				
				setChanged();
				
				HashMap<String, Object> returnMap = new HashMap<String, Object>();
				returnMap.put("code", LOGIN_FAIL);
				returnMap.put("message", "登陆失败");
				returnMap.put("isteacher", "0");
				notifyObservers(returnMap);
				Log.i("login", "666666666666666666");
			}
		};
		
		/**
		 * Any exception is printed and swallowed, so a failed user-row insert does not change the
		 * login outcome already reported.
		 */
		private void savaCommonInfo(String session_id , String name ,String pwd){
			try {
				Log.i("--savaCommonInfo--", ":name:"+name);
				User user = new User(session_id, name, pwd);
				UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
				userDao.add(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//登录环信服务器
		private void loginHX(String username){
			Log.i(TAG, "ccccccccccccccccccccccccc");
			EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
	            @Override
	            public void onSuccess() {
	                //初始化聊天列表
	                EMGroupManager.getInstance().loadAllGroups();
	                EMChatManager.getInstance().loadAllConversations();
	                EMChatManager.getInstance().updateCurrentUserNick(nickname);
	                Log.i(TAG, "hx login success");
	                
	            }
	            @Override
	            public void onProgress(int progress, String status) {}
	            
	            @Override
	            public void onError(int code, String message) {
	            	  Log.i(TAG, message);
	            	  Log.i(TAG, username);
	            }
	        });
		}
}
