/*
 * Builds the teacher's "mine" screen and keeps it in step with stored data. The screen has a
 * profile header, a teacher audit-status row, a rating and class-hour line, a message switch, and
 * rows that each open another screen or dialog. On creation it registers with the LoginUtils
 * singleton as an observer and runs auto-login on a background thread. Each resume redraws from
 * the local database at once, then posts the session id and decrypted password to the teacher-info
 * endpoint. When the reply arrives, the returned teacher records are saved through Account2Dao and
 * the header and stars are drawn again. Returning from a screen started with request code 1001
 * also redraws the header.
 */
package com.zalneren.eshiwuyou.fragment;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.ActivityAbout;
import com.zalneren.eshiwuyou.activity.ActivityChangePassword;
import com.zalneren.eshiwuyou.activity.ActivityFeedback;
import com.zalneren.eshiwuyou.activity.ActivityMineInfo;
import com.zalneren.eshiwuyou.activity.AgreementActivity;
import com.zalneren.eshiwuyou.activity.MainParentActivity;
import com.zalneren.eshiwuyou.activity.MainTeacherActivity;
import com.zalneren.eshiwuyou.activity.TeachCourseActivity;
import com.zalneren.eshiwuyou.activity.TeacherBasicActivity;
import com.zalneren.eshiwuyou.activity.TeacherCallHistoryActivity;
import com.zalneren.eshiwuyou.activity.TeacherOrderActivity;
import com.zalneren.eshiwuyou.activity.TeacherPapersActivity;
import com.zalneren.eshiwuyou.activity.TeacherTeachInfoActivity;
import com.zalneren.eshiwuyou.activity.TeacherTiXianActivity;
import com.zalneren.eshiwuyou.activity.UserCommentActivity;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.Account2;
import com.zalneren.eshiwuyou.bean.ParentContact;
import com.zalneren.eshiwuyou.bean.TeacherBasic;
import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.bean.TeacherTeachinfo;
import com.zalneren.eshiwuyou.bean.User;
import com.zalneren.eshiwuyou.dao.Account2Dao;
import com.zalneren.eshiwuyou.dao.AccountDao;
import com.zalneren.eshiwuyou.dao.TeacherBasicDao;
import com.zalneren.eshiwuyou.dao.UserDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.interfaces.OnInviteListener;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.update.UpdateManager;
import com.zalneren.eshiwuyou.util.DESUtil;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.CustomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

/**
 * Added to LoginUtils as an Observer in onCreate and removed in onDestroy. Every clickable row
 * found in initView uses this object as its listener, so onClick handles all taps by checking the
 * view id.
 */
public class MainTeacherMineFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnInviteListener,
		View.OnClickListener, Observer {
	private PullToRefreshListView lv_mine;
	private RelativeLayout rl_share, rl_feedback, rl_about, rl_cancel,
			rl_contact, rl_comment, rl_callhistory;
	private TextView mTitle;
	private Button btnEditPersonInfo;
	private ImageButton mMessage;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Starts as the LoginUtils account in onCreateView, and initWidgets replaces it with the first
	 * row of the account table when there is one. UserComment reads its session id.
	 */
	private Account mAccount;

	private ImageView userAvatar;
	private TextView mName;
	private TextView mAge;

	private RelativeLayout rl_message;
	private ImageView imgSwitch;

	private RelativeLayout rl_myorder, rl_checkupdate, rl_changepsd;

	private TextView tv_call_contact;

	private TextView tv_parent;
	private TextView tv_teache;

	/**
	 * The flag is written as true on every save, so onCreate hides any instance of this fragment
	 * that is rebuilt from saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isHidden", true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored fragment is hidden with its own transaction before anything else runs, so it
		// does not show over the fragment the host has on screen.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		// Must be matched by deleteObserver in onDestroy, or the singleton keeps holding this
		// fragment after it is destroyed.
		LoginUtils.getInstance().addObserver(this);
		// The user-table query and autoLogin run off the main thread so that opening the fragment
		// does not block the UI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				login();
			}
		}).start();
	}

	/**
	 * 数据库中存在用户时自动登录
	 */
	private void login() {
		// userDao is a field initializer, so it already exists here: field initializers run when
		// the fragment is constructed, before onCreate.
		List<User> users = userDao.getAll();
		// Only whether a stored user exists matters here. autoLogin is called once no matter how
		// many rows the table holds.
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			LoginUtils.getInstance().autoLogin();
		}
	}

	/**
	 * Built at construction, so the DatabaseHelper singleton must be ready before this fragment is
	 * created.
	 */
	UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_teachers_mine, container, false);
		// Gives a first account before initView runs. initWidgets may swap it for the stored
		// database row.
		mAccount = LoginUtils.getInstance().getAccount();
		// initView must run before initMessage, because initMessage reads the layout params of
		// imgSwitch and sets the background of rl_message.
		initView(view);
		initMessage();
		return view;
	}

	/**
	 * Looks up every row, makes this fragment its click listener, and ends with initWidgets so the
	 * header is filled on first display.
	 */
	private void initView(View view) {

		rl_mine = (RelativeLayout) view.findViewById(R.id.rl_mine);
		rl_mine.setOnClickListener(this);

		rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);

		rl_agreement = (RelativeLayout) view.findViewById(R.id.rl_agreement);
		rl_agreement.setOnClickListener(this);

		options = EjiajiaoUtils.getOptions();

		imageLoader = ImageLoader.getInstance();

		btnEditPersonInfo = (Button) view.findViewById(R.id.btn_EditPersonInfo);
		rl_teacher_check = (RelativeLayout) view.findViewById(R.id.rl_teacher_check);
		tv_teacher_check = (TextView) view.findViewById(R.id.tv_teacher_check);
		rl_teacher_check.setOnClickListener(this);

		rl_identityswitch = (RelativeLayout) view.findViewById(R.id.rl_identityswitch);
		rl_identityswitch.setOnClickListener(this);
		rl_teacher_basic = (RelativeLayout) view.findViewById(R.id.rl_teacher_basic);
		rl_teacher_basic.setOnClickListener(this);
		rl_teach_info = (RelativeLayout) view.findViewById(R.id.rl_teach_info);
		rl_teach_info.setOnClickListener(this);

		rl_papers = (RelativeLayout) view.findViewById(R.id.rl_papers);
		rl_papers.setOnClickListener(this);
		rl_teachsubject = (RelativeLayout) view.findViewById(R.id.rl_teachsubject);
		rl_teachsubject.setOnClickListener(this);
		rl_callhistory = (RelativeLayout) view.findViewById(R.id.rl_callhistory);
		rl_callhistory.setOnClickListener(this);
		rl_tixian = (RelativeLayout) view.findViewById(R.id.rl_tixian);
		rl_tixian.setOnClickListener(this);

		rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);
		rl_myorder = (RelativeLayout) view.findViewById(R.id.rl_myorder);
		rl_myorder.setOnClickListener(this);
		rl_checkupdate = (RelativeLayout) view.findViewById(R.id.rl_checkupdate);
		rl_checkupdate.setOnClickListener(this);
		tv_checkupdateOfCount = (TextView) view.findViewById(R.id.tv_checkupdateOfCount);
		rl_changepsd = (RelativeLayout) view.findViewById(R.id.rl_changepsd);
		rl_changepsd.setOnClickListener(this);

		rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);

		rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);

		rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(this);

		tv_call_contact = (TextView) view.findViewById(R.id.tv_call_contact);

		rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
		rl_contact.setOnClickListener(this);

		rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
		// The switch knob and its track both go to the same toggle, so a tap on either flips the
		// setting.
		imgSwitch = (ImageView) view.findViewById(R.id.img_switch);
		imgSwitch.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		mTitle = (TextView) view.findViewById(R.id.tv_title);
		mTitle.setText("我的");

		mName = (TextView) view.findViewById(R.id.tv_name);
		mAge = (TextView) view.findViewById(R.id.tv_age);

		userAvatar = (ImageView) view.findViewById(R.id.user_avatar);

		tv_good_rate = (TextView) view.findViewById(R.id.tv_good_rate);
		tv_classhour = (TextView) view.findViewById(R.id.tv_classhour);
		img_start1 = (ImageView) view.findViewById(R.id.img_start1);
		img_start2 = (ImageView) view.findViewById(R.id.img_start2);
		img_start3 = (ImageView) view.findViewById(R.id.img_start3);
		img_start4 = (ImageView) view.findViewById(R.id.img_start4);
		img_start5 = (ImageView) view.findViewById(R.id.img_start5);

		initWidgets();
	}

	private ImageView img_start1, img_start2, img_start3, img_start4, img_start5;
	private TextView tv_good_rate, tv_classhour;

	private RelativeLayout rl_teacher_check;

	private RelativeLayout rl_identityswitch;

	private RelativeLayout rl_teacher_basic;

	private RelativeLayout rl_teach_info;

	private RelativeLayout rl_papers;

	private TextView tv_teacher_check;

	/**
	 * Draws the header from local storage. It runs from initView, from onResume, after a 1001
	 * result and after a successful server refresh, so it must be safe to repeat. It only sets
	 * state and never adds anything.
	 */
	private void initWidgets() {
		tv_checkupdateOfCount.setText(EjiajiaoUtils.getVersion());
		AccountDao accountDao = new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao());
		List<Account> accounts = accountDao.getAll();
		// A stored account row takes priority over the account from LoginUtils. If the table is
		// empty, the earlier value stays.
		if (accounts != null && accounts.size() > 0) {
			mAccount = accounts.get(0);
		}
		if (mAccount != null) {
			Log.i("mAccount", "account --=- " + mAccount.toString());
			// Gender "2" picks the female icon. Any other value, and null, picks the male one.
			if (mAccount.getGender() != null && mAccount.getGender().equals("2")) {
				mAge.setBackgroundResource(R.drawable.profile_icon_female);
			} else {
				mAge.setBackgroundResource(R.drawable.profile_icon_male);
			}
			if (!TextUtils.isEmpty(mAccount.getNickname())) {
				mName.setText(mAccount.getNickname());
			} else {
				mName.setText("昵称未填写");
			}
			// The raw birthdate is set first, then replaced by the computed age. For example, an
			// age of 25 shows "25", and an age of 0 hides the field, as does an empty birthdate.
			if (!TextUtils.isEmpty(mAccount.birthdate)) {
				mAge.setVisibility(View.VISIBLE);
				mAge.setText(mAccount.getBirthdate());
				int age = StringUtils.getAge(mAccount.getBirthdate());
				if (age == 0) {
					mAge.setVisibility(View.GONE);
				} else {
					mAge.setText(age + "");
				}
			} else {
				mAge.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mAccount.getUserlogo_small())) {
				imageLoader.displayImage(mAccount.getUserlogo_small(), userAvatar, options);
			}
			// The audit row depends on the stored TeacherBasic. "0" means under review, "1" means
			// certified (shown in blue), "2" means rejected, and a missing record, a null status
			// or any other value hides the row.
			TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
			TeacherBasic teacher_basic = dao.getTeacherBasic();
			if (teacher_basic == null || teacher_basic.getAuditstatus() == null) {
				rl_teacher_check.setVisibility(View.GONE);
			} else {
				String audit = teacher_basic.getAuditstatus();
				rl_teacher_check.setVisibility(View.VISIBLE);
				Log.i("audit", "audit = " + audit);
				if (audit.equals("0")) {
					tv_teacher_check.setText("教师身份正在审核,点击查看审核状态");
				} else if (audit.equals("1")) {
					tv_teacher_check.setText("教师身份已认证");
					tv_teacher_check.setTextColor(getResources().getColor(R.color.blue));
				} else if (audit.equals("2")) {
					tv_teacher_check.setText("教师申请审核未通过,点击查看原因");

				} else {
					// Any status outside "0", "1" and "2" hides the row, even though it was made
					// visible above.
					rl_teacher_check.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Flips the stored toast flag and moves the knob to match. If the flag was false, it becomes
	 * true, the knob moves right and the track turns selected. If it was true, the reverse
	 * happens. Only clicks call this, so the view has been measured by then.
	 */
	private void messageSwitch() {
		SharedPreferenceUtil sp = new SharedPreferenceUtil(EJiaJiaoApp.getInstance().getApplicationContext(), "toast");
		boolean toast = sp.getToast();
		// New LayoutParams drop the rules set earlier, so only the side rule added below applies.
		// The measured width and height keep the knob the same size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSwitch.getWidth(), imgSwitch.getHeight());
		if (toast == false) {
			rl_message.setBackgroundResource(R.drawable.mine_switch_selected_bg);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			sp.setToast(true);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_message.setBackgroundResource(R.drawable.mine_switch_unselected_bg);
			sp.setToast(false);
		}
		imgSwitch.setLayoutParams(params);
	}

	/**
	 * 初始化开关状态
	 */
	private void initMessage() {
		// Uses the declared layout size instead of getWidth and getHeight, because during
		// onCreateView the view has not been measured yet and those would return 0.
		SharedPreferenceUtil sp = new SharedPreferenceUtil(EJiaJiaoApp.getInstance().getApplicationContext(), "toast");
		boolean toast = sp.getToast();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSwitch.getLayoutParams().width, imgSwitch.getLayoutParams().height);
		// Maps the stored flag the same way messageSwitch does after a toggle: true puts the knob
		// right with the selected track, and false puts it left with the unselected track.
		if (toast) {
			rl_message.setBackgroundResource(R.drawable.mine_switch_selected_bg);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			rl_message.setBackgroundResource(R.drawable.mine_switch_unselected_bg);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

		}
		imgSwitch.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		// Starts the server refresh first and then redraws from local data at once. The HTTP reply
		// arrives later and triggers a second redraw with the saved records.
		updateAccount2();
		initWidgets();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Removes the observer registered in onCreate so the LoginUtils singleton no longer refers
		// to this fragment.
		LoginUtils.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onInvite(ParentContact contact) {
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onClick(View view) {
		// Picks the action by view id. rl_message and img_switch share one case because both
		// control the same switch.
		switch (view.getId()) {
		case R.id.rl_feedback:
			feedBack();
			break;
		case R.id.rl_mine:
			mineInfo();
			break;
		case R.id.rl_identityswitch:
			identityswitch();
			break;
		case R.id.rl_comment:
			UserComment();
			break;
		case R.id.rl_myorder:
			myOrder();
			break;
		case R.id.rl_message:
		case R.id.img_switch:
			imgSwitchClick();
			break;

		case R.id.rl_checkupdate:
			checkUpdate();
			break;
		case R.id.rl_changepsd:
			changepsd();
			break;
		case R.id.rl_share: {
			// The share SDK is initialised before OnekeyShare is built. The title link, the main
			// link and the site link all use the same invite address, ending in the current
			// session id from UserUtils.
			ShareSDK.initSDK(getActivity());
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();

			oks.setTitle(getString(R.string.app_name));
			oks.setTitleUrl(HttpConsts.url("http://www.tutorapp.example/share/index.php?inviteCode=")
					+ UserUtils.getInstance().getSessionId());
			oks.setText("我正在使用e师无忧,非常认真负责，向大家推荐!");
			// The share image is the file loading.png in the app's internal files directory.
			oks.setImagePath(getActivity().getFilesDir().getPath() + File.separator + "loading.png");
			oks.setUrl(HttpConsts.url("http://www.tutorapp.example/share/index.php?inviteCode=")
					+ UserUtils.getInstance().getSessionId());
			oks.setComment("我正在使用e师无忧,非常认真负责，向大家推荐!");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(HttpConsts.url("http://www.tutorapp.example/share/index.php?inviteCode=")
					+ UserUtils.getInstance().getSessionId());
			// 启动分享
			oks.show(getActivity());
		}

			break;
		case R.id.rl_contact:
			callContact();
			break;
		case R.id.rl_about:
			aboutUs();
			break;
		case R.id.rl_cancel:
			cancel();
			break;
		case R.id.rl_teacher_check:
			teacherCheck();
			break;
		case R.id.rl_teacher_basic:
			teacherBasic();
			break;
		case R.id.rl_teach_info:
			teachInfo();
			break;
		case R.id.rl_papers:
			teacherpapers();
			break;
		case R.id.rl_teachsubject:
			teachCourse();
			break;
		case R.id.rl_tixian:
			tixian();
			break;
		case R.id.rl_callhistory:
			callHistory();
			break;
		case R.id.rl_agreement:
			startActivity(new Intent(getActivity(), AgreementActivity.class));
			break;
		default:
			break;
		}
	}

	private RelativeLayout rl_teachsubject;

	private RelativeLayout rl_tixian;

	private UpdateManager mUpdateManager;

	/**
	 * The button labelled as switching to the parent side opens MainParentActivity and then closes
	 * the teacher host. The host must be a MainTeacherActivity. Its receiver is removed before its
	 * activity field is finished.
	 */
	private void identityswitch() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("您是否要切换到家长端");
		builder.setTitle("身份转换");
		builder.setNegativeButton("切换到家长", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainParentActivity.class);
				getActivity().startActivity(intent);
				// If the host is not a MainTeacherActivity, the cast throws and the exception is
				// printed. The parent screen has already started by then, and the host stays open.
				try {
					if (getActivity() != null) {
						MainTeacherActivity activity = (MainTeacherActivity) getActivity();
						activity.destoryReceiver();
						activity.activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private RelativeLayout rl_agreement;

	private void callContact() {
		// The trimmed text of the contact view becomes the dialog message.
		String qq = tv_call_contact.getText().toString().trim();
		copyQQ(qq);
	}

	/**
	 * The confirmation dialog shows the given text. Its copy button puts the mine_tv_qq_contact
	 * string resource on the clipboard. The button labelled cancel has a null listener, so it only
	 * closes the dialog.
	 */
	private void copyQQ(String qq) {
		if (qq != null) {
			new AlertDialog.Builder(getActivity()).setTitle("是否复制qq号码到剪切板").setMessage(qq)
					.setPositiveButton("取消", null).setNegativeButton("复制", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							copyText(getActivity(), getResources().getString(R.string.mine_tv_qq_contact));
						}

					}).show();
		}
	}

	private void copyText(Context context, String text) {
		// Writes a plain-text clip labelled "qq", which replaces whatever was on the primary
		// clipboard.
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("qq", text));
	}

	/**
	 * Confirms logout. If UserUtils.CheckLogin returns an account, the user is logged out and
	 * MainParentActivity starts with extra cancel=1 before the teacher host finishes. Otherwise a
	 * not-logged-in toast appears. The dialog is dismissed in both cases.
	 */
	private void cancel() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("是否退出当前账户？\r\n");
		builder.setTitle("退出账户");
		builder.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (UserUtils.getInstance().CheckLogin(getActivity(), true) != null) {
					LoginUtils.getInstance().logout();
					Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainParentActivity.class);
					intent.putExtra("cancel", 1);
					startActivity(intent);
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), "尚未登录", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	/**
	 * Explains the audit status shown in the audit row. A missing record or a null status does
	 * nothing, and status "1" shows nothing.
	 */
	private void teacherCheck() {
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		TeacherBasic teacher_basic = dao.getTeacherBasic();
		if (teacher_basic == null || teacher_basic == null || teacher_basic.getAuditstatus() == null) {

		} else {
			String audit = teacher_basic.getAuditstatus();
			String auditComment = teacher_basic.getAuditcomment();
			Log.i("teacherMine", "auditComment = " + auditComment);
			Log.i("audit", "audit2 = " + audit);
			// For any status other than "1", the stored audit comment appears as a centred long
			// toast. A null or blank comment, or one that trims to ":", is replaced by the
			// under-review text, so " : " shows that text.
			if (!audit.equals("1")) {
				if (auditComment == null) {
					auditComment = "正在审核";
				} else if (auditComment.trim().equals("") || auditComment.trim().equals(":")) {
					auditComment = "正在审核";
				}
				Toast toast = Toast.makeText(getActivity(), auditComment, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}
	}

	private void teacherBasic() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TeacherBasicActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Started with request code 1001 so that onActivityResult redraws the header when this screen
	 * closes.
	 */
	private void teachInfo() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TeacherTeachInfoActivity.class);
		startActivityForResult(intent, 1001);
	}

	private void teacherpapers() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TeacherPapersActivity.class);
		getActivity().startActivity(intent);
	}

	private void teachCourse() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TeachCourseActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Opens the order list only when LoginUtils.CheckLogin returns an account. A null result
	 * leaves the screen as it is.
	 */
	private void myOrder() {
		if (LoginUtils.getInstance().CheckLogin(getActivity(), true) != null) {
			Intent intent = new Intent(getActivity(), TeacherOrderActivity.class);
			startActivity(intent);
		}
	}

	private TextView tv_checkupdateOfCount;

	/**
	 * Same login gate as myOrder before opening the withdrawal screen.
	 */
	private void tixian() {
		if (LoginUtils.getInstance().CheckLogin(getActivity(), true) != null) {
			Intent intent = new Intent(getActivity(), TeacherTiXianActivity.class);
			startActivity(intent);
		}
	}

	private void callHistory() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TeacherCallHistoryActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Passes role 2 and the session id of mAccount as userid, so mAccount must already be set by
	 * onCreateView or initWidgets when this runs.
	 */
	private void UserComment() {
		if (LoginUtils.getInstance().CheckLogin(getActivity(), true) != null) {
			Intent intent = new Intent(getActivity(), UserCommentActivity.class);
			intent.putExtra("role", 2);
			intent.putExtra("userid", mAccount.getSession_id());
			startActivity(intent);
		}
	}

	private void aboutUs() {
		Intent intent = new Intent(getActivity(), ActivityAbout.class);
		startActivity(intent);
	}

	private void feedBack() {
		Intent intent = new Intent(getActivity(), ActivityFeedback.class);
		startActivity(intent);
	}

	private void changepsd() {
		Intent intent = new Intent(getActivity(), ActivityChangePassword.class);
		startActivity(intent);
	}

	private void checkUpdate() {
		// A new UpdateManager is built on each tap and asked to check with argument 0.
		mUpdateManager = new UpdateManager(getActivity());
		mUpdateManager.checkUpdateInfo(0);
	}

	private RelativeLayout rl_mine;

	/**
	 * Uses the same request code 1001 as teachInfo, so editing profile info also redraws the
	 * header on return.
	 */
	private void mineInfo() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityMineInfo.class);
		startActivityForResult(intent, 1001);
	}

	private void imgSwitchClick() {
		messageSwitch();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1001 triggers a redraw, and the result code is ignored, so cancelling
		// the child screen still refreshes the header.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("============requestCode = " + requestCode);
		if (requestCode == 1001) {
			initWidgets();
		}
	}

	/**
	 * Refreshes the teacher records from the server. The stored password is Base64 text of
	 * DES-encrypted bytes, so it is decoded and then decrypted before being posted with the
	 * session id. A reply with code 1 and at least one Account2 is saved locally, and then the
	 * header and stars are redrawn.
	 */
	private void updateAccount2() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		String pwd = UserUtils.getInstance().getUser().pwd;
		params.put("pwd", DESUtil.decrypt(Base64.decode(pwd, Base64.DEFAULT)));// 解密
		EJiaJiaoHttpClient.httpPost("/i/teacher/login_teacherinfo.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onRetry() {
						Log.i("teacherMine", "onRetry = ");
						super.onRetry();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The anonymous TypeToken subclass keeps the generic type
						// EJiaJiaoResponse<Account2[]>, so Gson can fill the array elements.
						Type type = new TypeToken<EJiaJiaoResponse<Account2[]>>() {
						}.getType();
						EJiaJiaoResponse<Account2[]> eJiaJiaoResponse = JsonUtils.json2bean(
								responseBody, type);
						if (eJiaJiaoResponse != null) {
							Log.i("teacherMine", "code=" + eJiaJiaoResponse.getCode() + ",detail="
									+ eJiaJiaoResponse.getDetail());
							if (eJiaJiaoResponse.getCode() == 1) {
								Account2[] accounts = eJiaJiaoResponse.getData();
								if (accounts != null && accounts.length > 0) {
									Account2Dao dao = Account2Dao.getInstance();
									TeacherBasic teacherBasic;
									TeacherTeachinfo teachInfo;
									TeacherPapers papers;
									// If any getter throws, the handler returns without saving or
									// redrawing, so the earlier local data stays in place.
									try {
										teacherBasic = accounts[0].getTeacher_basic();
										teachInfo = accounts[0].getTeacher_teachinfo();
										papers = accounts[0].getTeacher_papers();
									} catch (Exception e) {
										e.printStackTrace();
										return;
									}
									// Image paths in the papers record are turned into full
									// addresses before saving, so later readers get loadable URLs.
									if (papers != null) {
										// 处理图片地址
										papers.id_card = fullImgUrl(papers.id_card);
										papers.graduation_card = fullImgUrl(papers.graduation_card);
										papers.student_card = fullImgUrl(papers.student_card);
										papers.teach_card = fullImgUrl(papers.teach_card);
										papers.card5 = fullImgUrl(papers.card5);
									}
									// When an Account2 row already exists, each non-null section
									// is updated on its own, so a section missing from the reply
									// does not erase stored data. When no row exists, the whole
									// first account is inserted.
									if (dao.getAccount2() != null) {
										if (teacherBasic != null) dao.updateTeacherBasic(teacherBasic);
										if (papers != null) dao.updateTeacherPapers(papers);
										if (teachInfo != null) dao.updateTeacherTeachinfo(teachInfo);
									} else {
										dao.addAccount2(accounts[0]);
									}
									// 按刚保存的资料重画（审核状态等）
									if (getActivity() != null) {
										// The reply can arrive after the fragment is detached.
										// initWidgets calls getResources, which needs an attached
										// fragment.
										initWidgets();
									}
									// Reads the TeacherBasic just saved and fills the rating,
									// class hours and stars.
									initStar();
								}
							}

						}
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						// A failure is only logged. The screen keeps what initWidgets drew from
						// local data.
						Log.i("teacherMine", "onFailure = " + error.toString());
						super.onFailure(error);
					}
				});
	}

	/***
	 * 截取从data开始的路径并拼接为完整图片地址
	 */
	private String fullImgUrl(String imgUrl) {
		// Keeps the path from the first "data" on and adds the base address from HttpConsts.url.
		// For example, "upload/data/x.jpg" becomes "data/x.jpg" after that base. Null and empty
		// values come back unchanged.
		if (imgUrl != null && !imgUrl.equals("")) {
			imgUrl = imgUrl.substring(imgUrl.indexOf("data"), imgUrl.length());
			imgUrl = HttpConsts.url("http://www.tutorapp.example/i/") + imgUrl;
		}
		return imgUrl;
	}

	private void initStar() {
		// Fills the rating line from the stored TeacherBasic. The class hours and stars are set
		// only when a record exists.
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		TeacherBasic teacher_basic = dao.getTeacherBasic();
		// 好评率
		if (teacher_basic != null && teacher_basic.getGood_rate() != null && teacher_basic.getGood_rate().length() > 1) {
			tv_good_rate.setText("好评率：" + (Double.valueOf(teacher_basic.getGood_rate()) * 100) + "%");
		}
		if (teacher_basic == null) {
			return;
		}
		tv_classhour.setText("总课时:" + teacher_basic.getClasshour() + "课时");
		// The array order sets the star positions from first to fifth, which is the order
		// EjiajiaoUtils.setStar fills them with the comment star value.
		ImageView imgs[] = { img_start1, img_start2, img_start3, img_start4, img_start5 };
		EjiajiaoUtils.setStar(teacher_basic.getCommentstar(), imgs);
	}

}
