/*
 * Runs the app's account flows end to end under Robolectric, against the backend that AppTestCase
 * starts in-process. Each test starts from the launcher or a screen, types into fields, taps
 * visible texts, then runs the main looper until a toast, a stored account or a started activity
 * shows the outcome. Activities the app starts are not run on their own: follow() and openFrom()
 * build the one requested last. openFrom() also pauses the screen beneath, so resuming that screen
 * later runs its onResume again.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.zalneren.eshiwuyou.activity.ActivityChangePassword;
import com.zalneren.eshiwuyou.activity.ApplyToteacherActivity1;
import com.zalneren.eshiwuyou.activity.ForgetPwdActivity;
import com.zalneren.eshiwuyou.activity.LoginActivity;
import com.zalneren.eshiwuyou.activity.MainActivity;
import com.zalneren.eshiwuyou.activity.MainParentActivity;
import com.zalneren.eshiwuyou.activity.MainTeacherActivity;
import com.zalneren.eshiwuyou.activity.RegisterActivity;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.dao.AccountDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.DESUtil;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Accounts: log in, auto-login, register, forgotten and changed password, log out, switch role, third-party login. */
public class AccountJobsTest extends AppTestCase {

	/**
	 * Phone numbers of the backend's sample parent and teacher accounts; both log in with 123456.
	 */
	private static final String PARENT = "13900000001", TEACHER = "13800000001";

	@Test
	public void logInFromTheMineTab() throws Exception {
		LoginActivity login = reachLogin().get();
		logInWith(login, PARENT, "123456");
		// The login answer arrives asynchronously, so waitFor keeps running the main looper until
		// an account is stored.
		waitFor(() -> LoginUtils.getInstance().getAccount() != null);
		Activity home = follow();
		assertTrue(home instanceof MainParentActivity);
		assertTrue(texts(home.getWindow().getDecorView()).contains("小明家长"));
		// The login screen finishes itself once it has started the home.
		assertTrue(login.isFinishing());
		// the credentials that auto-login replays are kept DES-encrypted; the chat is logged in under the session id
		assertEquals(PARENT, decrypt(UserUtils.getInstance().getUser().getName()));
		assertEquals(md5("123456"), decrypt(UserUtils.getInstance().getUser().getPwd()));
		// The chat login name is "ejj_" followed by the session id.
		assertEquals("ejj_" + LoginUtils.getInstance().getAccount().getSession_id(), chatUser());
	}

	@Test
	public void theTeacherRoleOpensTheTeacherHomeAndAParentsLoginThenCloses() throws Exception {
		// Choosing the teacher role at launch opens the teacher home. A parent's login from a
		// freshly started login screen must still close that screen.
		tap(start(MainActivity.class, new Intent()), "我是老师");
		assertTrue(follow() instanceof MainTeacherActivity);
		LoginActivity login = start(LoginActivity.class, new Intent());
		logInWith(login, PARENT, "123456");
		waitFor(() -> login.isFinishing());
	}

	@Test
	public void logInChecksTheFieldsShowsTheServersDetailAndTakesATeacherHome() throws Exception {
		// the register screen, opened and left, takes no part in the login
		ActivityController<LoginActivity> controller = reachLogin();
		ActivityController<? extends Activity> register = openFrom(controller, "注册");
		register.get().findViewById(R.id.registerBackTv).performClick();
		register.pause();
		controller.resume();
		LoginActivity login = controller.get();
		// The empty-name and empty-password checks show their toasts at once, without a request.
		// The wrong password needs the server's answer, hence the waitFor.
		logInWith(login, "", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		logInWith(login, PARENT, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		logInWith(login, PARENT, "654321");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stores no account.
		assertNull(LoginUtils.getInstance().getAccount());
		logInWith(login, TEACHER, "123456");
		waitFor(() -> LoginUtils.getInstance().getAccount() != null);
		assertTrue(follow() instanceof MainTeacherActivity);
		// Once the teacher home has been followed, no further start is pending, so the login
		// started nothing else.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void autoLoginReplaysTheStoredCredentials() throws Exception {
		// with none stored the observers hear 102 (not logged in)
		final List<Object> heard = new ArrayList<Object>();
		// Each observer notification is a Map, and only its "code" entry is recorded; LOGIN_NOT
		// has already arrived when autoLogin returns.
		LoginUtils.getInstance().addObserver((o, data) -> heard.add(((Map<?, ?>) data).get("code")));
		LoginUtils.getInstance().autoLogin();
		assertEquals(List.of(LoginUtils.LOGIN_NOT), heard);
		// a stale cached account is refreshed when the app starts again
		logIn(PARENT);
		// An account that carries only an old nickname overwrites the cached one; restarting the
		// app must bring back the server's nickname.
		Account stale = new Account();
		stale.setNickname("旧昵称");
		new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao()).update(stale);
		assertTrue(home() instanceof MainParentActivity);
		waitFor(() -> "小明家长".equals(LoginUtils.getInstance().getAccount().getNickname()));
	}

	@Test
	public void registerAsATeacherWithTheSmsCode() throws Exception {
		RegisterActivity register = (RegisterActivity) openFrom(reachLogin(), "注册").get();
		type(register, R.id.nameEt, "13700000001");
		// The code comes from the text the server prints when it sends the SMS.
		type(register, R.id.et_verificationcode, requestCode(register));
		type(register, R.id.pwdEt1, "abc123");
		type(register, R.id.doublePwdEt1, "abc123");
		// The teacher toggle makes the new account a teacher, checked below as isteacher "1".
		register.findViewById(R.id.img_isteacher).performClick();
		register.findViewById(R.id.registerTv).performClick();
		// The registration is sent only after the confirmation dialog's 确定.
		tapInDialog("确定");
		waitFor(() -> LoginUtils.getInstance().getAccount() != null);
		assertTrue(follow() instanceof ApplyToteacherActivity1);
		Account account = LoginUtils.getInstance().getAccount();
		assertEquals("1", account.getIsteacher());
		assertEquals("13700000001", account.getPhoneNo());
		assertEquals("ejj_" + account.getSession_id(), chatUser());
	}

	@Test
	public void registerChecksTheCodeAndPasswordsAndTakesAParentHome() throws Exception {
		ActivityController<LoginActivity> login = reachLogin();
		RegisterActivity register = (RegisterActivity) openFrom(login, "注册").get();
		type(register, R.id.nameEt, "13700000002");
		String code = requestCode(register);
		type(register, R.id.pwdEt1, "abc123");
		type(register, R.id.doublePwdEt1, "abc124");
		register.findViewById(R.id.registerTv).performClick();
		// The code field is still empty here, so the empty-code check is reported before the
		// password mismatch.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Types a six-digit code that surely differs from the real one: 654321 if the sent code is
		// 123456, otherwise 123456.
		type(register, R.id.et_verificationcode, code.equals("123456") ? "654321" : "123456");
		register.findViewById(R.id.registerTv).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// the code holds only for the number that it was sent to
		type(register, R.id.nameEt, "13700000009");
		type(register, R.id.et_verificationcode, code);
		register.findViewById(R.id.registerTv).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// With phone and code now matching, the remaining error is the mismatched confirmation
		// abc124.
		type(register, R.id.nameEt, "13700000002");
		register.findViewById(R.id.registerTv).performClick();
		assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.doublePwdEt1, "abc123");
		register.findViewById(R.id.registerTv).performClick();
		tapInDialog("确定");
		waitFor(() -> LoginUtils.getInstance().getAccount() != null);
		assertTrue(follow() instanceof MainParentActivity);
		// Without the teacher toggle the account is registered with isteacher "0".
		assertEquals("0", LoginUtils.getInstance().getAccount().getIsteacher());
	}

	@Test
	public void smsCodesAreRefusedForAKnownPhoneOnRegisterAndAnUnknownOneOnReset() throws Exception {
		ActivityController<LoginActivity> login = reachLogin();
		ActivityController<? extends Activity> register = openFrom(login, "注册");
		type(register.get(), R.id.nameEt, PARENT);
		tap(register.get(), "获取验证码");
		// The register screen refuses a number that is already registered.
		waitFor(() -> "该手机号已存在！".equals(ShadowToast.getTextOfLatestToast()));
		register.get().findViewById(R.id.registerBackTv).performClick();
		register.pause();
		login.resume();
		Activity forget = openFrom(login, "忘记密码?").get();
		type(forget, R.id.nameEt, "13700000003");
		tap(forget, "获取验证码");
		// The reset screen refuses a number that was never registered.
		waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetAForgottenPasswordWithTheSmsCode() throws Exception {
		ActivityController<LoginActivity> login = reachLogin();
		ActivityController<? extends Activity> forget = openFrom(login, "忘记密码?");
		type(forget.get(), R.id.nameEt, PARENT);
		type(forget.get(), R.id.et_verificationcode, requestCode(forget.get()));
		type(forget.get(), R.id.pwdEt1, "654321");
		type(forget.get(), R.id.doublePwdEt1, "654321");
		// the code resets no other account than the one that it was sent to
		type(forget.get(), R.id.nameEt, TEACHER);
		tap(forget.get(), "提交");
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(forget.get(), R.id.nameEt, PARENT);
		tap(forget.get(), "提交");
		waitFor(() -> forget.get().isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		forget.pause();
		login.resume();
		// After the reset, the login screen's name field holds the phone whose password was reset.
		assertEquals(PARENT, ((EditText) login.get().findViewById(R.id.loginNameEt)).getText().toString());
		// the old password no longer logs in, the new one does
		logInWith(login.get(), PARENT, "123456");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logInWith(login.get(), PARENT, "654321");
		waitFor(() -> LoginUtils.getInstance().getAccount() != null);
	}

	@Test
	public void changePasswordFromTheMineTab() throws Exception {
		logIn(PARENT);
		tap(home(), "修改密码");
		Activity change = follow();
		assertTrue(change instanceof ActivityChangePassword);
		type(change, R.id.et_oldpsw, "123456");
		type(change, R.id.et_newpsw, "654321");
		type(change, R.id.et_newpsw2, "654321");
		tap(change, "确定");
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(change.isFinishing());
		// the app logs in again with the new password, which the server now takes
		waitFor(() -> md5("654321").equals(decrypt(UserUtils.getInstance().getUser().getPwd())));
		assertEquals("小明家长", LoginUtils.getInstance().getAccount().getNickname());
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
		logIn(TEACHER);
		tap(home(), "修改密码");
		Activity change = follow();
		// With every field empty, the missing old password is the first thing reported.
		tap(change, "确定");
		assertEquals("原始密码不能为空", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_oldpsw, "111111");
		type(change, R.id.et_newpsw, "654321");
		type(change, R.id.et_newpsw2, "654320");
		tap(change, "确定");
		assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_newpsw2, "654321");
		tap(change, "确定");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong old password leaves the screen open.
		assertFalse(change.isFinishing());
	}

	@Test
	public void logOutFromTheMineTab() throws Exception {
		logIn(PARENT);
		Activity home = home();
		// the tabs' auto-logins, started on threads of their own, are answered before the user logs out
		Thread.sleep(300);
		waitForRequests();
		tap(home, "退出账户");
		tapInDialog("退出");
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertNull(LoginUtils.getInstance().getAccount());
		assertNull(UserUtils.getInstance().getUser());
		// Logging out also logs the chat out, which leaves its current user null.
		assertNull(chatUser());
		assertTrue(home.isFinishing());
		Activity parentHome = follow();
		assertTrue(parentHome instanceof MainParentActivity);
		tap(parentHome, "我的");
		// The looper runs so the Mine tab has rendered before its texts are read.
		ShadowLooper.idleMainLooper();
		assertTrue(texts(parentHome.getWindow().getDecorView()).contains("您尚未登录，请登录"));
	}

	@Test
	public void switchRoleBetweenTheHomes() throws Exception {
		logIn(TEACHER);
		Activity teacherHome = home();
		tap(teacherHome, "身份转换");
		// Switching role through the dialog finishes the current home before the other one opens.
		tapInDialog("切换到家长");
		assertTrue(teacherHome.isFinishing());
		Activity parentHome = follow();
		assertTrue(parentHome instanceof MainParentActivity);
		tap(parentHome, "我的");
		ShadowLooper.idleMainLooper();
		tap(parentHome, "身份转换");
		tapInDialog("切换到老师");
		assertTrue(follow() instanceof MainTeacherActivity);
	}

	@Test
	public void aParentIsOfferedToBecomeATeacher() throws Exception {
		logIn(PARENT);
		tap(home(), "身份转换");
		// A parent who is not a teacher is offered 成为老师, which leads to the teacher application.
		tapInDialog("成为老师");
		assertTrue(follow() instanceof ApplyToteacherActivity1);
	}

	@Test
	public void thirdPartyLoginShowsItsFailure() throws Exception {
		LoginActivity login = reachLogin().get();
		for (int id : new int[] { R.id.login_btn_qq, R.id.login_btn_weibo, R.id.login_btn_weixin }) {
			// The toast record is cleared so each button's own failure toast is read, not the
			// previous one.
			ShadowToast.reset();
			login.findViewById(id).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		}
		assertNull(LoginUtils.getInstance().getAccount());
	}

	/** From the app's start, logged out: the Mine tab's header opens the login. */
	private static ActivityController<LoginActivity> reachLogin() throws Exception {
		tap(home(), "您尚未登录，请登录");
		// The started intent must target LoginActivity; setup() then runs it through create, start
		// and resume.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next).setup();
	}

	/** Taps the text and starts the screen it asks for, pausing the one beneath as the system would. */
	private static ActivityController<? extends Activity> openFrom(ActivityController<? extends Activity> from, String text) throws Exception {
		tap(from.get(), text);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Pausing the screen beneath after the tap mirrors the system; the caller resumes it when
		// going back.
		from.pause();
		// The screen's class is taken from the intent's component, so any activity can be built
		// this way.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
	}

	private static void logInWith(LoginActivity login, String name, String password) {
		type(login, R.id.loginNameEt, name);
		type(login, R.id.loginPwdEt, password);
		login.findViewById(R.id.loginConfirmTv).performClick();
	}

	/** Taps 获取验证码 and reads the code from the SMS that the server's gateway stand-in writes to its output. */
	private static String requestCode(Activity screen) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// System.out is replaced with an auto-flushing UTF-8 buffer so the SMS text can be read;
		// the finally block restores it even on a timeout.
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			tap(screen, "获取验证码");
			waitFor(() -> sms.toString("UTF-8").contains("验证码是："));
		} finally {
			System.setOut(out);
		}
		// The code is the six digits right after 验证码是：.
		Matcher m = Pattern.compile("验证码是：(\\d{6})").matcher(sms.toString("UTF-8"));
		assertTrue(m.find());
		return m.group(1);
	}

	private static String md5(String password) {
		// The same MD5 form the app stores, so it can be compared with the decrypted stored
		// password.
		return MD5.calcMD5(password, MD5.EncryptLength.EL_16);
	}

	private static String decrypt(String stored) {
		// Stored credentials are Base64 text of DES ciphertext, so they are decoded first and then
		// decrypted.
		return DESUtil.decrypt(Base64.decode(stored, Base64.DEFAULT));
	}

	/** The user the chat stand-in is logged in as, null when logged out. */
	private static Object chatUser() throws Exception {
		// The private currentUser field of the EMChatManager instance is read through reflection.
		Field field = EMChatManager.class.getDeclaredField("currentUser");
		field.setAccessible(true);
		return field.get(EMChatManager.getInstance());
	}
}
