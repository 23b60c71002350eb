/*
 * Builds the parent-side "mine" tab: it shows the stored account's nickname, age badge and avatar,
 * and sends taps on each row to a screen, a dialog or an action. On creation it registers with
 * LoginUtils as an observer and starts a background thread that calls autoLogin when a local User
 * row exists; it unregisters in onDestroy. initWidgets reads profile data from the first stored
 * Account row. It runs when the view is created, on every onResume, and on return from the profile
 * screen with request code 1000. A message toggle keeps its on/off flag in a preference file named
 * "toast": initMessage draws the stored flag and messageSwitch flips it. Most row actions go ahead
 * only when LoginUtils.CheckLogin returns non-null.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.ActivityAbout;
import com.zalneren.eshiwuyou.activity.ActivityChangePassword;
import com.zalneren.eshiwuyou.activity.ActivityContactHistory;
import com.zalneren.eshiwuyou.activity.ActivityFeedback;
import com.zalneren.eshiwuyou.activity.ActivityMineInfo;
import com.zalneren.eshiwuyou.activity.ActivityMyTeacher;
import com.zalneren.eshiwuyou.activity.AgreementActivity;
import com.zalneren.eshiwuyou.activity.ApplyToteacherActivity1;
import com.zalneren.eshiwuyou.activity.LoginActivity;
import com.zalneren.eshiwuyou.activity.MainParentActivity;
import com.zalneren.eshiwuyou.activity.MainTeacherActivity;
import com.zalneren.eshiwuyou.activity.StudentFollowActivity;
import com.zalneren.eshiwuyou.activity.StudentOrderActivity;
import com.zalneren.eshiwuyou.activity.UserCommentActivity;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.ParentContact;
import com.zalneren.eshiwuyou.bean.User;
import com.zalneren.eshiwuyou.dao.AccountDao;
import com.zalneren.eshiwuyou.dao.UserDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.interfaces.OnInviteListener;
import com.zalneren.eshiwuyou.update.UpdateManager;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements list-item, invite and observer callbacks, but only onClick does any work; update,
 * onInvite and onItemClick are empty, and onItemLongClick returns false.
 */
public class MainParentMineFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		OnInviteListener, View.OnClickListener,Observer {

	private TextView mTitle;
	private TextView mName;
	private TextView mAge;
	private RelativeLayout rl_mine;
	/**
	 * First set from LoginUtils in onCreateView, then replaced in initWidgets by the first stored
	 * Account row; UserComment reads the session id from it.
	 */
	private Account mAccount;
	private Button btnEditPersonInfo;
	private RelativeLayout rl_myteacher;
	private RelativeLayout rl_comment;
	private RelativeLayout rl_contacthistory;
	private RelativeLayout rl_biaoku;
	private RelativeLayout rl_checkupdate;
	private RelativeLayout rl_changepsd;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_about;
	private RelativeLayout rl_cancel;
	private TableRow tb_apply;
	private TextView tv_teacher_apply;
	private TextView tv_parent;
	private TextView tv_teache;
	private RelativeLayout rl_identityswitch;
	private TextView tv_checkupdateOfCount;
	private TextView tv_call_contact;
	private ImageView userAvatar;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RelativeLayout rl_contact;
	private RelativeLayout rl_myorder;
	/**
	 * Session id of the stored account, filled in by initWidgets; it stays null when no Account
	 * row is found, and is passed as the "userid" extra by myTeacher and contactHistory.
	 */
	private String userid;
	private RelativeLayout rl_share;
	private RelativeLayout rl_message;
	private ImageView imgSwitch;
	private ImageButton mMessage;
	/**
	 * Replaced by a fresh instance on every checkUpdate tap.
	 */
	private UpdateManager mUpdateManager;

	private Button btn_MyTeacherOfDetail;//我的老师
	private Button btn_ContactOfDetail;//联系记录

	/**
	 * Built during field initialisation, so the DatabaseHelper singleton must already be set up
	 * when this fragment is constructed.
	 */
	UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // onSaveInstanceState always stores true under "isHidden", so any instance recreated from
		 // saved state is hidden again at once.
		 if (savedInstanceState != null
		 && savedInstanceState.getBoolean("isHidden", false))
		 getFragmentManager().beginTransaction().hide(this).commit();
		Log.i("fragments", "****MainParentMineFragment");
		
		// Paired with deleteObserver in onDestroy; because update is empty, notifications
		// currently change nothing on screen.
		LoginUtils.getInstance().addObserver(this);
		// The lookup reads the database through userDao, so it runs off the main thread; it
		// touches no views.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				login();				
			}
		}).start();
	}
	
	/**
	 * Calls autoLogin only when at least one User row is stored; a null or empty list does
	 * nothing.
	 */
	private void login(){
		List<User> users = userDao.getAll();
		if(users != null && users.size() > 0){
			User user = users.get(0);
			LoginUtils.getInstance().autoLogin();
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_parents_mine, container,
				false);
		// Provisional value: initWidgets, called from initView just below, may replace it with the
		// database row.
		mAccount = LoginUtils.getInstance().getAccount();
		initView(view);
		// Must follow initView, because it reads the layout params of imgSwitch and rl_message
		// found there.
		initMessage();
		return view;
	}

	/**
	 * Finds each view and points click listeners at this fragment's onClick, then fills in the
	 * profile through initWidgets.
	 */
	private void initView(View view) {
		rl_mine = (RelativeLayout) view.findViewById(R.id.rl_mine);
		rl_mine.setOnClickListener(this);
		
		rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);
		
		// The loader and options must be set before initWidgets, which may call displayImage with
		// them.
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();

		btnEditPersonInfo = (Button) view.findViewById(R.id.btn_EditPersonInfo);

		
		rl_identityswitch = (RelativeLayout) view.findViewById(R.id.rl_identityswitch);
		rl_identityswitch.setOnClickListener(this);
		
		tb_apply = (TableRow) view.findViewById(R.id.tb_apply);
		tv_teacher_apply = (TextView) view.findViewById(R.id.tv_teacher_apply);
		rl_myteacher = (RelativeLayout) view.findViewById(R.id.rl_myteacher);
		rl_myteacher.setOnClickListener(this);
		rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);
		rl_contacthistory = (RelativeLayout) view.findViewById(R.id.rl_contacthistory);
		rl_contacthistory.setOnClickListener(this);
		
		rl_myorder = (RelativeLayout) view.findViewById(R.id.rl_myorder);
		rl_myorder.setOnClickListener(this);
		
		rl_biaoku = (RelativeLayout) view.findViewById(R.id.rl_biaoku);
		rl_biaoku.setOnClickListener(this);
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
		imgSwitch = (ImageView) view.findViewById(R.id.img_switch);
		rl_message.setOnClickListener(this);
		imgSwitch.setOnClickListener(this);
		mTitle = (TextView) view.findViewById(R.id.tv_title);
		mTitle.setText("我的");
		mName = (TextView) view.findViewById(R.id.tv_name);
		mAge = (TextView) view.findViewById(R.id.tv_age);
		userAvatar = (ImageView) view.findViewById(R.id.user_avatar);
		initWidgets();
	}

	/**
	 * Shows the version, then branches on LoginUtils having an account. If logged in, the profile
	 * comes from the first Account row; if not, a red login prompt appears and the age badge is
	 * hidden. When LoginUtils reports an account but the table is empty, the views keep whatever
	 * they last showed.
	 */
	private void initWidgets() {
		
		tv_checkupdateOfCount.setText(EjiajiaoUtils.getVersion());
		
		if (LoginUtils.getInstance().getAccount() != null) {
			AccountDao dao = new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao());
			List<Account> accounts = dao.getAll();
			if(accounts!= null && accounts.size() > 0){
				mAccount = accounts.get(0);
				if (mAccount != null) {
					userid = mAccount.getSession_id();
					// Gender "2" selects the female badge; any other value, null included, selects
					// the male one.
					if(mAccount.getGender()!=null && mAccount.getGender().equals("2")){
						mAge.setBackgroundResource(R.drawable.profile_icon_female);
					}else{
						mAge.setBackgroundResource(R.drawable.profile_icon_male);
					}
					Log.i("mAccount", mAccount.toString());
					if (!TextUtils.isEmpty(mAccount.getNickname())) {
						mName.setText(mAccount.getNickname());
					} else {
						mName.setText("昵称未填写");
					}
					
					// The raw birthdate is set first and then replaced by the age from
					// StringUtils.getAge. An age of 0 hides the badge, while an age of 12 shows
					// "12".
					if (!TextUtils.isEmpty(mAccount.birthdate)) {
						mAge.setVisibility(View.VISIBLE);
						mAge.setText(mAccount.getBirthdate());
						int age = StringUtils.getAge(mAccount.getBirthdate());
						if(age == 0){
							mAge.setVisibility(View.GONE);
						}else{
							mAge.setText(new StringBuilder().append(age).toString());
						}
						
					} else {
						mAge.setVisibility(View.GONE);
					}

					// The avatar loads only when the small-logo URL is non-empty; otherwise the
					// ImageView keeps its previous image.
					if (!TextUtils.isEmpty(mAccount.getUserlogo_small())) {
						imageLoader.displayImage(mAccount.getUserlogo_small(), userAvatar, options);
					}
				}
			}

		} else {
			mName.setText("您尚未登录，请登录");
			mName.setTextColor(getResources().getColor(R.color.red));
			mAge.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Flips the stored flag. If it is false, it saves true and puts the knob at the right on the
	 * selected background; if it is true, it saves false and puts the knob at the left on the
	 * unselected background. The new params use imgSwitch's measured width and height, which exist
	 * once the view has been laid out and can be tapped.
	 */
	private void messageSwitch() {
		SharedPreferenceUtil sp = new SharedPreferenceUtil(EJiaJiaoApp.getInstance().getApplicationContext(), "toast");
		boolean toast = sp.getToast();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSwitch.getWidth(), imgSwitch.getHeight());
		if (!toast) {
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
	 * Draws the stored flag without changing it, with the same mapping as messageSwitch (true
	 * means right and selected). It sizes the params from the declared layout params rather than
	 * getWidth/getHeight, because during onCreateView the view is not yet measured and those would
	 * be 0.
	 */
	private void initMessage() {
		SharedPreferenceUtil sp = new SharedPreferenceUtil(EJiaJiaoApp.getInstance().getApplicationContext(), "toast");
		boolean toast = sp.getToast();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSwitch.getLayoutParams().width, imgSwitch.getLayoutParams().height);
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
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids with no case fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.rl_feedback:
			feedBack();
			break;
		case R.id.rl_mine:
			mineInfo();
			break;
		case R.id.tb_apply:
		case R.id.rl_identityswitch:
			// Runs only after CheckLogin returns non-null. Isteacher is parsed as an int: 0 offers
			// to apply as a teacher, 1 offers to switch to the teacher side, and any other number
			// does nothing.
			if(LoginUtils.getInstance().CheckLogin(getActivity(), true)!=null){
				Account mAccount =LoginUtils.getInstance().getAccount();
				int state = Integer.valueOf(mAccount.getIsteacher());
				System.out.println("==================state = " + state);
				if(0 == state)//是否老师的标号，0-不是，1-是
				{
					identityswitch();
				}
				else if(1 == state)
				{
					identityswitch2();
				}
			}
			break;
		case R.id.rl_myteacher:
			myTeacher();
			break;
		case R.id.rl_comment:
			UserComment();
			break;
		case R.id.rl_contacthistory:
			contactHistory();
			break;
		case R.id.rl_biaoku:
			myFollows();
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
		// The share SDK is initialised on every tap, and then a one-key share dialog is built.
		case R.id.rl_share:
			// 初始化ShareSDK
			ShareSDK.initSDK(getActivity());
			OnekeyShare oks = new OnekeyShare();
			
			//关闭sso授权
			oks.disableSSOWhenAuthorize();
			
			oks.setTitle(getString(R.string.app_name));
			// The title link, content link and site link all use the same invite address, with the
			// UserUtils session id appended as the invite code.
			oks.setTitleUrl(HttpConsts.url("http://www.invite-site.example/share/index.php?inviteCode=")+UserUtils.getInstance().getSessionId());
			// 分享文本
			oks.setText("我正在使用e师无忧,非常认真负责，向大家推荐!");
			// 图片的本地路径
			oks.setImagePath(getActivity().getFilesDir().getPath() + File.separator + "loading.png");
			oks.setUrl(HttpConsts.url("http://www.invite-site.example/share/index.php?inviteCode=")+UserUtils.getInstance().getSessionId());
			oks.setComment("我正在使用e师无忧,非常认真负责，向大家推荐!");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(HttpConsts.url("http://www.invite-site.example/share/index.php?inviteCode=")+UserUtils.getInstance().getSessionId());
			// 启动分享GUI
			oks.show(getActivity());
			break;
		case R.id.rl_contact:
			startActivity(new Intent(getActivity(), AgreementActivity.class));
			break;
		case R.id.rl_about:
			aboutUs();
			break;
		case R.id.rl_cancel:
			cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the trimmed text of the contact view and passes it to copyQQ.
	 */
	private void callContact() {
		String qq = tv_call_contact.getText().toString().trim();
		copyQQ(qq);
	}
	
	/**
	 * For non-null input, shows a dialog with the given number as its message. Its copy button
	 * puts the mine_tv_qq_contact string resource on the clipboard, and the other button only
	 * closes the dialog.
	 */
	private void copyQQ(String qq) {

		if (qq != null) {

			new AlertDialog.Builder(getActivity()).setTitle("是否复制qq号码到剪切板").setMessage(qq).setPositiveButton("取消", null).setNegativeButton("复制", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					copyText(getActivity(), getResources().getString(R.string.mine_tv_qq_contact));
				}
			}).show();
		}

	}

	/**
	 * Replaces the primary clip with plain text labelled "qq".
	 */
	private void copyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("qq", text);
		cm.setPrimaryClip(clip);
	}
	/**
	 * Offered to non-teachers. Confirming opens ApplyToteacherActivity1 and leaves the host
	 * activity running underneath; cancel only dismisses.
	 */
	private void identityswitch() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("您目前还不是老师，是否要注册成老师？");
		builder.setTitle("身份转换");
		builder.setNegativeButton("成为老师", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), ApplyToteacherActivity1.class);
				getActivity().startActivity(intent);
			}
		});

		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Offered to teachers. Confirming starts MainTeacherActivity and finishes the host activity,
	 * so Back does not return to the parent side.
	 */
	private void identityswitch2() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("您是否要切换到老师端？");
		builder.setTitle("身份转换");
		builder.setNegativeButton("切换到老师", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainTeacherActivity.class);
				getActivity().startActivity(intent);
				 getActivity().finish();
			}
		});

		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Confirming runs UserUtils.CheckLogin. If it returns non-null, the code logs out, shows a
	 * toast, restarts MainParentActivity with the extra cancel=1 and finishes the current
	 * activity. Otherwise it shows a not-logged-in toast. The dialog is dismissed in both cases.
	 */
	private void cancel() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("是否退出当前账户？");
		builder.setTitle("退出账户");
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (UserUtils.getInstance().CheckLogin(getActivity(), true) != null) {
					LoginUtils.getInstance().logout();
					Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainParentActivity.class);
					intent.putExtra("cancel", 1);
					startActivity(intent);
					getActivity().finish();
				}else{
					Toast.makeText(getActivity(), "尚未登录", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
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
		if (LoginUtils.getInstance().CheckLogin(getActivity(), true) != null) {
			Intent intent = new Intent(getActivity(), ActivityChangePassword.class);
			startActivity(intent);

		}

	}

	/**
	 * Builds a new UpdateManager for each tap and passes 0 to checkUpdateInfo; what 0 selects is
	 * defined inside UpdateManager.
	 */
	private void checkUpdate() {
		mUpdateManager = new UpdateManager(getActivity());
		mUpdateManager.checkUpdateInfo(0);
	}

	/**
	 * When logged in, opens ActivityMineInfo with request code 1000, which onActivityResult uses
	 * to refresh the profile. When not, it opens LoginActivity with backuri "mine" and finishes
	 * the host activity.
	 */
	private void mineInfo() {
		Intent intent = new Intent();
		if (LoginUtils.getInstance().getAccount() != null) {
			intent.setClass(getActivity(), ActivityMineInfo.class);
			startActivityForResult(intent, 1000);
		} else {
			intent.setClass(getActivity(), LoginActivity.class);
			intent.putExtra("backuri", "mine");
			startActivity(intent);
			getActivity().finish();
		}
	}

	/**
	 * Passes the userid field, which is null when initWidgets found no stored account.
	 */
	private void myTeacher() {
		if (LoginUtils.getInstance().CheckLogin(getActivity(), true) != null) {
			Intent intent = new Intent(getActivity(), ActivityMyTeacher.class);
			intent.putExtra("userid", userid);
			startActivity(intent);
		}
	}
	
	/**
	 * Sends role 1 and reads the session id straight from mAccount, not from the userid field.
	 */
	private void UserComment() {
		if (LoginUtils.getInstance().CheckLogin(getActivity(), true) != null) {
			Intent intent = new Intent(getActivity(), UserCommentActivity.class);
			intent.putExtra("role", 1);
			intent.putExtra("userid", mAccount.getSession_id());
			startActivity(intent);
		}
	}

	/**
	 * Unlike its neighbours, this runs without a CheckLogin call, so it can start with a null
	 * userid.
	 */
	private void contactHistory() {
		Intent intent = new Intent(getActivity(), ActivityContactHistory.class);
		intent.putExtra("userid", userid);
		startActivity(intent);
	}

	private void myOrder() {
		if (LoginUtils.getInstance().CheckLogin(getActivity(), true) != null) {

			Intent intent = new Intent(getActivity(), StudentOrderActivity.class);
			startActivity(intent);
		}
	}

	private void myFollows() {
		if (LoginUtils.getInstance().CheckLogin(getActivity(), true) != null) {
			Intent intent = new Intent(getActivity(), StudentFollowActivity.class);
			startActivity(intent);
		}
	}
	
	private void imgSwitchClick() {
		System.err.println("--imgSwitchClick--");
		messageSwitch();
	}
	/**
	 * Refreshes the profile for request code 1000 whatever the resultCode, so returning with
	 * RESULT_CANCELED still reloads it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.err.println("requestCode = " + requestCode + "  resultCode=" + resultCode);
		if (requestCode == 1000) {
			initWidgets();
		}
	}

	@Override
	public void onInvite(ParentContact contact) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
	
	/**
	 * Reloads the profile every time the tab resumes, so account changes made on other screens
	 * show up here.
	 */
	@Override
	public void onResume() {
		// 加载数据
		initWidgets();
		super.onResume();
	}
	
	/**
	 * Always written as true; onCreate reads it to hide the recreated fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isHidden", true);
	}

	/**
	 * Removes the observer registered in onCreate, so the LoginUtils singleton does not keep
	 * holding this fragment.
	 */
	@Override
	public void onDestroy() {
		LoginUtils.getInstance().deleteObserver(this);
		super.onDestroy();
	}

}
