/*
 * Drives the parent's Mine screens against the test server: profile and avatar edits with their
 * checks, feedback, the update check and download, sharing, about and agreement, the notification
 * switch, background loading of reference data, and location handling. Each test logs in or just
 * starts the home screen, taps visible texts, and hands results between screens with
 * receiveResult, since Robolectric does not deliver them itself. It then checks toasts, local
 * tables or the server's stored records. A location fix is passed through system properties, so
 * clearLocation resets them and the Consts statics around every test.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zalneren.eshiwuyou.activity.ActivityAbout;
import com.zalneren.eshiwuyou.activity.ActivityFeedback;
import com.zalneren.eshiwuyou.activity.ActivityMineInfo;
import com.zalneren.eshiwuyou.activity.AgreementActivity;
import com.zalneren.eshiwuyou.activity.ApplyToteacherActivity2;
import com.zalneren.eshiwuyou.activity.BiaokuDetailActivity;
import com.zalneren.eshiwuyou.activity.UpdateStudentActivity;
import com.zalneren.eshiwuyou.bean.BiaoKu;
import com.zalneren.eshiwuyou.bean.UserLocation;
import com.zalneren.eshiwuyou.dao.CityDao;
import com.zalneren.eshiwuyou.dao.DistrictDao;
import com.zalneren.eshiwuyou.dao.EnumDao;
import com.zalneren.eshiwuyou.dao.LocationDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.dao.TeacherMapDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.service.LoadDataService;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** My profile and avatar, feedback, update check, share, about and agreement, and the background work. */
public class ProfileJobsTest extends AppTestCase {

	/**
	 * Keys of the location properties, in the order fix() fills them; clearLocation removes the
	 * same keys so that a fix set in one test is never read in another.
	 */
	private static final String[] FIX = { "lat", "lng", "province", "city", "district", "street", "addrStr" };

	/** The location is kept in Consts statics, which outlive a test's app: each app starts with none. */
	@Before
	@After
	public void clearLocation() {
		for (String key : FIX) {
			System.clearProperty("baidu.location." + key);
		}
		// Zero coordinates and the city name as the address are the start state, so a location
		// handled by an earlier test cannot make a later one look already placed.
		Consts.CUR_LAT = 0;
		Consts.CUR_LNG = 0;
		Consts.addrStr = "天津市";
	}

	@Test
	public void myProfileIsEditedWithANewAvatar() throws Exception {
		// The parent sample account; the server records checked in this class show its id as
		// 10004.
		logIn("13900000001");
		Activity home = home();
		// The nickname header on Mine opens the profile screen.
		tap(home, "小明家长");
		Activity info = follow();
		assertTrue(info instanceof ActivityMineInfo);
		// Each edit goes through the editor screen and back, so the row holds the value before the
		// next edit starts.
		edit(info, "昵称", "小明妈妈");
		edit(info, "邮箱", "mama@example.com");
		tap(info, "性别");
		// The gender choice is a dialog; idling the looper lets the click handler run before the
		// next tap.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
		ShadowLooper.idleMainLooper();
		// the avatar: picked from the gallery, cropped, uploaded
		tap(info, "头像");
		// In the avatar dialog the negative button opens the gallery (ACTION_PICK) and the
		// positive one the camera, as the next test shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent pick = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery answers with a content URI; crop() then completes the crop step, and the
		// upload's outcome is only known from its toast.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(info);
		waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(info.getWindow().getDecorView()).containsAll(List.of("小明妈妈", "女", "13900000001", "mama@example.com")));
		tap(info, "完成");
		// The screen finishes only once the server accepted the save; a rejected save keeps it
		// open, so waiting for isFinishing waits for that answer.
		waitFor(info::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// the server holds the new profile and serves the avatar
		JsonObject account = new Gson().fromJson(post("/i/login.php", "email", "13900000001", "pwd", "49ba59abbe56e057"), JsonObject.class)
				.getAsJsonArray("data").get(0).getAsJsonObject();
		// Logging in again returns the stored account as data[0]; gender 2 is how the 女 choice was
		// saved.
		assertEquals("小明妈妈", account.get("nickname").getAsString());
		assertEquals("mama@example.com", account.get("email").getAsString());
		assertEquals("2", account.get("gender").getAsString());
		// userlogo_small is a path under /i/ on the server; its bytes must equal the cropped
		// userlogo.jpg that the app wrote to its cache dir.
		String logo = System.getProperty("eshiwuyou.server") + "/i/" + account.get("userlogo_small").getAsString();
		assertArrayEquals(Files.readAllBytes(app().getCacheDir().toPath().resolve("userlogo.jpg")), download(logo));
		// back on Mine the header shows them, the avatar loaded from the server
		shadowOf(home).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertTrue(texts(home.getWindow().getDecorView()).contains("小明妈妈"));
		ImageView avatar = (ImageView) home.findViewById(R.id.user_avatar);
		// The avatar counts as loaded from the server only when the shown bitmap is the one the
		// image loader cached under the logo URL, not a default picture.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(logo,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
	}

	@Test
	public void profileEditsAreCheckedAndFailuresShown() throws Exception {
		logIn("13900000001");
		Activity home = home();
		tap(home, "小明家长");
		Activity info = follow();
		// the editor refuses an empty nickname and a malformed e-mail
		tap(info, "昵称");
		Activity editor = follow();
		((EditText) editor.findViewById(R.id.et_student)).setText("  ");
		// A nickname of only spaces counts as empty and is refused.
		tap(editor, "完成");
		assertEquals("修改昵称不能为空", ShadowToast.getTextOfLatestToast());
		tap(info, "邮箱");
		editor = follow();
		((EditText) editor.findViewById(R.id.et_student)).setText("mama-at-example");
		tap(editor, "完成");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// A refused e-mail keeps the editor open, so nothing is handed back to the profile screen.
		assertFalse(editor.isFinishing());
		// a photo from the camera whose crop brings no picture back is not uploaded
		tap(info, "头像");
		// The positive button opens the camera.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent camera = shadowOf(app()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with no data; the app then starts its crop screen, whose empty answer
		// leaves no picture, and that ends in the failure toast.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(app()).getNextStartedActivity();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> "头像设置失败".equals(ShadowToast.getTextOfLatestToast()));
		// the server no longer knows the account (the parent is its last sample account)
		List<Object> users = store("users");
		users.remove(users.size() - 1);
		tap(info, "完成");
		// The server's code and message appear in the toast, and the profile screen stays open.
		waitFor(() -> "修改失败！！ code=2,请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		logIn("13900000001");
		Activity home = home();
		tap(home, "意见反馈");
		Activity feedback = follow();
		assertTrue(feedback instanceof ActivityFeedback);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加更多城市");
		tap(feedback, "提交");
		// The screen closes right on submit, before the server answers; the success toast comes
		// later.
		assertTrue(feedback.isFinishing());
		waitFor(() -> "意见反馈已成功提交，我们会尽快处理您的反馈，感谢您的参与！".equals(ShadowToast.getTextOfLatestToast()));
		List<String[]> kept = store("feedback");
		// A kept entry starts with the sender's id, then the text; 10004 is the logged-in parent.
		assertArrayEquals(new String[] { "10004", "希望增加更多城市" }, new String[] { kept.get(0)[0], kept.get(0)[1] });
	}

	@Test
	public void feedbackRefusesEmptyTextAndIsTakenLoggedOut() throws Exception {
		Activity home = home();
		tap(home, "意见反馈");
		Activity feedback = follow();
		tap(feedback, "提交");
		assertEquals("意见反馈不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		// An empty submission sends nothing to the server.
		assertTrue(((List<?>) store("feedback")).isEmpty());
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("   好用   ");
		tap(feedback, "提交");
		waitFor(() -> !((List<?>) store("feedback")).isEmpty());
		List<String[]> kept = store("feedback");
		// Logged out, the sender id is sent as an empty string, and the text is kept trimmed: "
		// 好用   " becomes "好用".
		assertArrayEquals(new String[] { "", "好用" }, new String[] { kept.get(0)[0], kept.get(0)[1] });
	}

	@Test
	public void updateCheckSaysNewestOrOffersAndDownloadsTheNewVersion() throws Exception {
		Activity home = home();
		tap(home, "检查更新");
		// With the server's update entry unchanged, the check reports that the app is current.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// the server now holds a newer version
		JsonObject update = ((JsonObject) store("ref")).getAsJsonObject("update");
		// A higher versionCode on the server makes the next check offer the update in a dialog
		// showing the version name and notes.
		update.addProperty("versionCode", 2);
		update.addProperty("versionName", "1.1");
		tap(home, "检查更新");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(offer).containsAll(List.of("发现新版本 1.1", "修复了一些问题", "以后再说")));
		click(offer, "立即更新");
		ShadowLooper.idleMainLooper();
		// 立即更新 replaces the offer with a progress dialog; its bar is read after the download ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.updateprogress);
		// the download ends in the installer with the file from the server
		waitFor(() -> !progress.isShowing());
		// When the progress dialog closes, the app starts the package installer on the downloaded
		// file.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = download(System.getProperty("eshiwuyou.server") + "/i/update/eshiwuyou.apk");
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Progress and maximum both equal the file's size in bytes, so the whole file was counted.
		assertEquals(apk.length, bar.getProgress());
		assertEquals(apk.length, bar.getMax());
	}

	@Test
	public void shareCarriesTheInviteLinkToTheServersLandingPage() throws Exception {
		logIn("13900000001");
		Activity home = home();
		// The share is seen only through the log: clearing it first makes the OnekeyShare tag's
		// first entry this share's message.
		ShadowLog.clear();
		tap(home, "分享给好友");
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		// The link runs from the first "http" in the message to its end.
		String url = shared.substring(shared.indexOf("http"));
		// The invite code is the logged-in parent's id.
		assertEquals(System.getProperty("eshiwuyou.server") + "/share/index.php?inviteCode=10004", url);
		String page = new String(download(url), "UTF-8");
		assertTrue(page.contains("小明家长") && page.contains("10004"));
	}

	@Test
	public void aboutAgreementSwitchAndQqOnTheMineTabs() throws Exception {
		Activity home = home();
		tap(home, "关于我们");
		Activity about = follow();
		assertTrue(about instanceof ActivityAbout);
		// About shows the app's version name.
		assertTrue(texts(about.getWindow().getDecorView()).contains("v 1.0"));
		tap(home, "服务协议");
		Activity agreement = follow();
		assertTrue(agreement instanceof AgreementActivity);
		// 不同意 only closes the agreement.
		tap(agreement, "不同意");
		assertTrue(agreement.isFinishing());
		// the message notification switch: a new chat message is told with a toast only while it is on
		SharedPreferenceUtil prefs = new SharedPreferenceUtil(app(), "toast");
		assertTrue(prefs.getToast());
		home.findViewById(R.id.img_switch).performClick();
		assertFalse(prefs.getToast());
		ShadowToast.reset();
		// A new chat message broadcast, limited to the app's own package.
		Intent message = new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()).setPackage(app().getPackageName());
		app().sendOrderedBroadcast(message, null);
		ShadowLooper.idleMainLooper();
		// With the switch off, no toast at all follows the message.
		assertEquals(0, ShadowToast.shownToastCount());
		home.findViewById(R.id.img_switch).performClick();
		assertTrue(prefs.getToast());
		app().sendOrderedBroadcast(message, null);
		ShadowLooper.idleMainLooper();
		assertEquals("您有一条新消息", ShadowToast.getTextOfLatestToast());
		// the teacher's Mine copies the QQ number and leads from the agreement to the application
		logIn("13800000001");
		Activity teacherHome = home();
		tap(teacherHome, "联系客服QQ");
		// The QQ dialog's negative button copies the number to the clipboard.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(app().getString(R.string.mine_tv_qq_contact), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		tap(teacherHome, "服务协议");
		agreement = follow();
		tap(agreement, "同意");
		// For a teacher, 同意 on the agreement leads to step 2 of the application.
		assertTrue(follow() instanceof ApplyToteacherActivity2);
	}

	@Test
	public void backgroundWorkLoadsReferenceDataAndFollowsTheLocation() throws Exception {
		Activity home = home();
		// the subject list of every start, the enums that the splash asks for an empty table
		waitFor(() -> new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao()).getSubgectsByStageName("初中辅导").size() == 6
				&& new EnumDao(DatabaseHelper.getDatabaseHelper().getEnumDao()).getAll().size() == 9);
		// the cities of the service the app started, run as the system would
		Intent service = shadowOf(app()).getNextStartedService();
		Robolectric.buildService(LoadDataService.class, service).create().startCommand(0, 0);
		waitFor(() -> new CityDao(DatabaseHelper.getDatabaseHelper().getCityDao()).getAll().size() == 7);
		// The Find tab must be showing for the location to reload its districts and teachers.
		tap(home, "找老师");
		ShadowLooper.idleMainLooper();
		// a location fix arrives
		fix(39.1100, 117.1600, "南开区卫津路92号");
		// Five seconds of looper time let the location client deliver the fix and the app's
		// handlers run.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		waitFor(() -> new TeacherMapDao(DatabaseHelper.getDatabaseHelper().getTeacherMapDao()).getAll().size() == 3);
		UserLocation stored = new LocationDao(DatabaseHelper.getDatabaseHelper().getLocationDao()).getAll().get(0);
		// The latitude is stored as the fix's string: 39.1100 passed through String.valueOf
		// becomes "39.11".
		assertEquals("39.11", stored.getLat());
		assertEquals("南开区卫津路92号", Consts.addrStr);
		// Once a fix is handled the client is stopped and the app's field cleared.
		assertNull(EJiaJiaoApp.mLocationClient);
		// the Find tab reloaded the city's districts and teachers for the place
		waitFor(() -> texts(home.getWindow().getDecorView()).containsAll(List.of("南开区卫津路92号", "王老师"))
				&& new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao()).getAll().size() == 16);
	}

	@Test
	public void aNearFixKeepsTheStoredLocationAndAFarOneReplacesIt() throws Exception {
		home();
		fix(39.1100, 117.1600, "南开区卫津路92号");
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The first fix is stored before any comparison.
		waitFor(() -> EJiaJiaoApp.mLocationClient == null);
		// about 300 m away: kept, the client stops
		fix(39.1127, 117.1600, "南开区卫津路120号");
		EJiaJiaoApp.getInstance().getMyLocation();
		ShadowLooper.idleMainLooper();
		assertNull(EJiaJiaoApp.mLocationClient);
		assertEquals("39.11", new LocationDao(DatabaseHelper.getDatabaseHelper().getLocationDao()).getAll().get(0).getLat());
		// about 1 km away: stored
		fix(39.1190, 117.1600, "南开区鞍山西道");
		EJiaJiaoApp.getInstance().getMyLocation();
		ShadowLooper.idleMainLooper();
		assertNull(EJiaJiaoApp.mLocationClient);
		assertEquals("39.119", new LocationDao(DatabaseHelper.getDatabaseHelper().getLocationDao()).getAll().get(0).getLat());
		assertEquals(39.119, Consts.CUR_LAT, 1e-9);
	}

	@Test
	public void aScreenErrorIsReportedAndKeptByTheServer() throws Exception {
		logIn("13900000001");
		// The demand carries only a nickname and a date, so initWidgets meets a value it cannot
		// parse as a number.
		BiaoKu demand = new Gson().fromJson("{\"nickname\":\"小红家长\",\"createdate\":\"昨天\"}", BiaoKu.class);
		Activity detail = start(BiaokuDetailActivity.class, new Intent().putExtra("biaoku", demand));
		// the screen still shows what was set before the error
		assertTrue(texts(detail.getWindow().getDecorView()).contains("小红家长"));
		// The report reaches the server asynchronously, so the test waits for the server's errlogs
		// list to fill.
		waitFor(() -> !((List<?>) store("errlogs")).isEmpty());
		String[] kept = ((List<String[]>) store("errlogs")).get(0);
		assertEquals("10004", kept[0]);
		// The kept entry holds the user id and the stack trace, which names the exception and the
		// method.
		assertTrue(kept[1].contains("NumberFormatException") && kept[1].contains("BiaokuDetailActivity.initWidgets"));
	}

	// ---------------------------------------------------------------- helpers

	/** Edits one field of 我的信息 in its editor screen and hands the value back. */
	private static void edit(Activity info, String row, String value) throws Exception {
		tap(info, row);
		Activity editor = follow();
		// Every profile row opens the same editor screen.
		assertTrue(editor instanceof UpdateStudentActivity);
		((EditText) editor.findViewById(R.id.et_student)).setText(value);
		tap(editor, "完成");
		// The editor's result is passed back by hand, as Robolectric does not deliver it.
		shadowOf(info).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Puts a fix in 天津市 into the location stand-in. */
	private static void fix(double lat, double lng, String address) {
		// Province, city, district and street stay fixed; only the coordinates and the address
		// line vary. Values follow FIX's key order.
		String[] values = { String.valueOf(lat), String.valueOf(lng), "天津市", "天津市", "南开区", "卫津路", address };
		for (int i = 0; i < FIX.length; i++) {
			System.setProperty("baidu.location." + FIX[i], values[i]);
		}
	}
}
