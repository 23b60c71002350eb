/*
 * Runs the login screen: account login with a phone number or email plus password, and third-party
 * login through ShareSDK (QQ zone, Sina Weibo, WeChat). For account login, validate() checks the
 * input, shows the spinner and calls LoginUtils.login; the result comes back later through
 * update() as a map with "code" and "message", and NavgiateActivity() then routes by the account's
 * teacher flag. For third-party login, authorize() asks the platform for the user profile, and the
 * SDK callbacks post messages to the handler, which handleMessage() turns into toasts and a
 * UserInfo. LoginUtils is observed only between onResume and onPause, while LoginUtils2 is
 * observed from initWidgets until a successful login or onDestroy.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.USER_ROLE;
import com.zalneren.eshiwuyou.thirdlogin.OnLoginListener;
import com.zalneren.eshiwuyou.thirdlogin.UserInfo;
import com.zalneren.eshiwuyou.util.IdentifyUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.LoginUtils2;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;
import com.zalneren.eshiwuyou.util.StringUtils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Observer, Handler.Callback, PlatformActionListener {
	private static final int MSG_SMSSDK_CALLBACK = 1;
	/**
	 * Values for msg.what that the SDK callbacks post to the handler and that handleMessage
	 * switches on.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private TextView mBackTv, mLoginRegisterTv, mForgetTv;
	private TextView mLoginTv;
	private EditText mNameEt, mPwdEt;
	private ProgressDialog progressDialog;

	private Activity activity;
	private Handler handler;
	private ImageView login_btn_qq, login_btn_weibo, login_btn_weixin;
	/**
	 * Set in setContentLayout to a listener whose onSignin always returns true, so a completed
	 * profile fetch always goes on to build the UserInfo.
	 */
	private OnLoginListener signupListener;
	private ImageView img_isstudent, img_isteacher;
	/**
	 * Preferences file "user", created in initWidgets, holds the last login name and the identity
	 * chosen with the student or teacher buttons.
	 */
	private SharedPreferenceUtil sp;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.login);

		setOnLoginListener(new OnLoginListener() {

			@Override
			public boolean onSignin(String plat, HashMap<String, Object> res) {
				return true;
			}

			@Override
			public boolean onSignUp(UserInfo info) {
				return true;
			}
		});

		// 初始化第三方登录SDK
		show(mContext);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void findViewById() {

		mBackTv = (TextView) findViewById(R.id.loginBackTv);
		mLoginRegisterTv = (TextView) findViewById(R.id.loginRegisterTv);
		mForgetTv = (TextView) findViewById(R.id.loginForgetTv);

		mLoginTv = (TextView) findViewById(R.id.loginConfirmTv);

		mNameEt = (EditText) findViewById(R.id.loginNameEt);
		mPwdEt = (EditText) findViewById(R.id.loginPwdEt);

		activity = this;
		// A Handler made without a Looper argument binds to the current thread's looper, so SDK
		// callbacks reach handleMessage on this thread.
		handler = new Handler(this);

		login_btn_qq = (ImageView) findViewById(R.id.login_btn_qq);
		login_btn_weibo = (ImageView) findViewById(R.id.login_btn_weibo);
		login_btn_weixin = (ImageView) findViewById(R.id.login_btn_weixin);

		login_btn_qq.setOnClickListener(this);
		login_btn_weibo.setOnClickListener(this);
		login_btn_weixin.setOnClickListener(this);

		img_isstudent = (ImageView) findViewById(R.id.img_isstudent);
		img_isteacher = (ImageView) findViewById(R.id.img_isteacher);

		img_isstudent.setOnClickListener(this);
		img_isteacher.setOnClickListener(this);

		// The dialog can be dismissed by touch or Back, so it may already be gone when
		// closeProgress runs; closeProgress checks isShowing for that reason.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(true);// 设置点击屏幕Dialog消失
		progressDialog.setCancelable(true);// 设置点击返回按钮Dialog消失
		progressDialog.setTitle("正在登陆...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public void initWidgets() {

		mBackTv.setOnClickListener(LoginActivity.this);
		mLoginRegisterTv.setOnClickListener(LoginActivity.this);
		mForgetTv.setOnClickListener(LoginActivity.this);
		mForgetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mLoginTv.setOnClickListener(LoginActivity.this);

		// 第三方登录
		LoginUtils2.getInstance().addObserver(this);
		sp = new SharedPreferenceUtil(mContext, "user");
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.loginBackTv:
			Log.i("login", "backuri_back = " + getIntent().getStringExtra("backuri"));
			// "mine" returns to the parent main screen on tab4, any other non-null backuri simply
			// closes, and no backuri opens the parent main screen on its default tab.
			String from = getIntent().getStringExtra("backuri");
			if (from != null) {
				if (from.equals("mine")) {
					Intent intent = new Intent();
					intent.setClass(this, MainParentActivity.class);
					intent.putExtra("tabId", "tab4");
					startActivity(intent);
					finish();
				}
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, MainParentActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		case R.id.loginRegisterTv:
			Intent i = new Intent(mContext, RegisterActivity.class);
			startActivity(i);
			break;
		case R.id.img_isstudent:
			img_isstudent.setImageResource(R.drawable.c_btn_selected);
			img_isteacher.setImageResource(R.drawable.c_btn_normal);
			// Student stores identity 1 and teacher stores identity 2, and the two images are
			// swapped so only one shows as selected.
			sp.setIdentity(1);

			break;
		case R.id.img_isteacher:
			img_isteacher.setImageResource(R.drawable.c_btn_selected);
			img_isstudent.setImageResource(R.drawable.c_btn_normal);
			sp.setIdentity(2);
			break;
		case R.id.loginForgetTv:
			Intent intent = new Intent(mContext, ForgetPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.loginConfirmTv:
			validate();
			break;
		case R.id.login_btn_qq:
			Platform qq = ShareSDK.getPlatform(QZone.NAME);
			// authorize returns at once if the platform lookup gives null.
			authorize(qq);
			break;

		case R.id.login_btn_weibo:
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(weibo);

			break;

		case R.id.login_btn_weixin:
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wx);

			break;

		default:
			break;
		}
	}

	private void validate() {
		String name = mNameEt.getText().toString().trim().toLowerCase();
		String password = mPwdEt.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {

			// 检查手机或邮箱格式
			if (-1 == name.indexOf("@")) {
				if (!StringUtils.isLegalPhoneNum(name)) {
					Toast.makeText(mContext, "邮箱或手机格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (!StringUtils.isLegalEMailAddr(name)) {
					Toast.makeText(mContext, "邮箱或邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (!TextUtils.isEmpty(password)) {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				// 加密,长度16
				password = MD5.calcMD5(password, MD5.EncryptLength.EL_16);
				// The password goes out as a 16-character MD5, and the name is saved before any
				// result arrives, so even a failed login refills the name field on the next
				// onResume.
				LoginUtils.getInstance().login(name, password);
				sp.setUserName(name);
			} else {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable observable, Object data) {
		// Handles results from both login singletons. The spinner is closed before the map is
		// read, so it also closes on failures and malformed results.
		if (observable instanceof LoginUtils || observable instanceof LoginUtils2) {
			try {
				HashMap<String, Object> map = (HashMap<String, Object>) data;
				closeProgress();
				// A map with fewer than two entries is ignored. A missing "code" makes the Integer
				// unboxing throw, and that is caught below.
				if (map != null && map.size() >= 2) {
					int code = (Integer) map.get("code");
					String message = (String) map.get("message");
					if (LoginUtils.LOGIN_SUCCESS == code) {
						// On success the activity stops observing both sources before leaving, so
						// a later notification cannot navigate a second time.
						LoginUtils.getInstance().deleteObserver(this);
						// 第三方登录
						LoginUtils2.getInstance().deleteObserver(this);

						NavgiateActivity();
					} else {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// A cast or unboxing failure only closes the spinner and logs, with no toast.
				closeProgress();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads the account that LoginUtils holds after a successful login. When isteacher is "1" it
	 * opens the teacher main screen on tab4 without finishing this screen; otherwise it takes the
	 * parent path.
	 */
	private void NavgiateActivity() {
		Account mAccount = LoginUtils.getInstance().getAccount();
		if (mAccount.getIsteacher().equals("1")) {
			// 老师界面
			Intent intent = new Intent();
			intent.setClass(this, MainTeacherActivity.class);
			intent.putExtra("tabId", "tab4");
			startActivity(intent);
		} else {
			// 家长界面
			Intent intent = getIntent();
			Log.i("login", "backuri = " + intent.getStringExtra("backuri"));
			String from = getIntent().getStringExtra("backuri");
			// With backuri "mine" the parent main screen opens on tab4 before finishing; any other
			// backuri only finishes.
			if (intent.getStringExtra("backuri") != null) {
				if (from.equals("mine")) {
					Intent intentparent = new Intent();
					intentparent.setClass(this, MainParentActivity.class);
					intentparent.putExtra("tabId", "tab4");
					startActivity(intentparent);

				}
				finish();
			} else {
				EJiaJiaoApp.getInstance().getSharedPreferences(USER_ROLE.STATE, Context.MODE_PRIVATE);
				// The role is read only for the log line; this branch finishes either way.
				int role = IdentifyUtils.getUserRole();
				System.err.println("USER_ROLE.STATE_PARENT:"+role);
				// every chosen role closes the login here, the teacher role too when a parent's
				// account logged in
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 只在显示时接收登录结果（注册后的登录由注册界面跳转）；返回时填入找回密码保存的账号
		LoginUtils.getInstance().addObserver(this);
		mNameEt.setText(sp.getUserName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the addObserver in onResume, so LoginUtils results that arrive while this
		// screen is paused are not received here.
		LoginUtils.getInstance().deleteObserver(this);
	}

	@Override
	protected void onDestroy() {
		// LoginUtils2 was registered in initWidgets, so this is the matching removal if no
		// successful login removed it earlier.
		LoginUtils2.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The default Back handling finishes this activity, and the parent main screen is still
		// started afterwards.
		super.onBackPressed();
		Log.i("login", "onbackpressed");
		Intent intent = new Intent();
		intent.setClass(mContext, MainParentActivity.class);
		startActivity(intent);
		finish();
	}

	/** 设置登录结果的监听器 */
	public void setOnLoginListener(OnLoginListener l) {
		signupListener = l;
	}

	/**
	 * Registers this activity for the callbacks, then showUser(null) asks for the logged-in user's
	 * own profile, which ends in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {

			return;
		}
		plat.setPlatformActionListener(this);
		// 关闭SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, including ones that post no message.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

		case MSG_AUTH_CANCEL: {
			// 取消授权
			Toast.makeText(activity, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			// 授权失败
			Toast.makeText(activity, R.string.auth_error, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// 授权成功
			Toast.makeText(activity, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			Object[] objs = (Object[]) msg.obj;
			String platName = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			Log.i("thirdlogin", "signupListener = " + signupListener);
			if (signupListener != null && signupListener.onSignin(platName, res)) {
				Platform plat = ShareSDK.getPlatform(platName);
				UserInfo info = new UserInfo();
				Log.i("thirdlogin", "signupListener != null && signupListener.onSignin(platName, res) = ");
				if (plat != null) {
					// A stored gender of "m" maps to BOY; every other value, including an empty
					// one, maps to GIRL.
					if (plat.getDb().getUserGender().equals("m")) {
						info.setUserGender(UserInfo.Gender.BOY);
						getString(R.string.tpl_boy);

					} else {
						info.setUserGender(UserInfo.Gender.GIRL);
						getString(R.string.tpl_girl);

					}
					info.setUserIcon(plat.getDb().getUserIcon());
					info.setUserName(plat.getDb().getUserName());
					info.setUserNote(plat.getDb().getUserId());
					Log.i("thirdlogin", "icon = " + info.getUserIcon() + " ,name = " + info.getUserName() + " ,id = " + info.getUserNote());
				}
			}
		}
			break;

		}

		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	/** 初始化第三方登录SDK */
	public void show(Context context) {
		// Called from setContentLayout, so ShareSDK is initialized before any third-party button
		// can be clicked.
		initSDK(context);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            上下文
	 */
	private void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}

	private void closeProgress() {
		// Safe to call repeatedly, since it only dismisses a dialog that is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
