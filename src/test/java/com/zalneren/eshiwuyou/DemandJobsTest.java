/*
 * Drives the demand screens end to end: a parent posts a demand through the add form and sees the
 * list reload, and a teacher opens an open demand, contacts the parent and applies. The other
 * side's demands and bids are posted straight to the server with post, whose answers are also read
 * back to check what the app sent. choose finds a text in whichever window shows it, so taps reach
 * dialogs and popups as well as activities. Each test waits with waitFor for the asynchronous
 * loads before it acts.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.activity.AddBiaokuActivity;
import com.zalneren.eshiwuyou.activity.BiaokuDetailActivity;
import com.zalneren.eshiwuyou.activity.StudentBiaokuDetailActivity;
import com.zalneren.eshiwuyou.activity.TeacherDetailsActivity;
import com.zalneren.eshiwuyou.dao.DistrictDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.huanxin.activity.ChatActivity;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Demands: a parent posts one, sees it with its applicants and deletes it; a teacher browses open demands and applies. */
@SuppressWarnings("unchecked")
public class DemandJobsTest extends AppTestCase {

	/**
	 * Session ids posted as session_id, which also serve as the user ids the screens pass on: the
	 * teacher details get TEACHER as teacherid, and the chat gets "ejj_" followed by PARENT.
	 */
	private static final String PARENT = "10004", TEACHER = "10001";

	@Test
	public void parentPostsADemandAndTheListReloadsWithIt() throws Exception {
		logIn("13900000001");
		Activity home = home();
		// the find tab loads the city's districts, which the district picker offers
		tap(home, "找老师");
		// The district table fills in the background after the find tab opens, so a district name
		// can be taken from it only once this wait passes.
		waitFor(() -> new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao()).getAll().size() > 0);
		String district = new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao()).getAll().get(0).getBdDisName();
		tap(home, "聘请");
		// 暂无数据 marks the parent's demand list as loaded and empty, so the row found later is the
		// one this test adds.
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("暂无数据"));
		tap(home, "添加");
		Activity add = follow();
		assertTrue(add instanceof AddBiaokuActivity);
		// each missing required field is refused in turn
		tap(add, "完成");
		// The toasts follow the form's check order: subject, teaching mode, class mode, area, then
		// price, each refused until the one before it is filled.
		assertEquals("科目不能为空", ShadowToast.getTextOfLatestToast());
		tap(add, "选择");
		choose("外语", false);
		choose("英语口语", false);
		tap(add, "完成");
		assertEquals("授课方式不能为空", ShadowToast.getTextOfLatestToast());
		tap(add, "授课方式");
		choose("一对一", false);
		tap(add, "完成");
		assertEquals("上课方式不能为空", ShadowToast.getTextOfLatestToast());
		tap(add, "上课方式");
		choose("老师上门", false);
		tap(add, "完成");
		assertEquals("区域不能为空", ShadowToast.getTextOfLatestToast());
		tap(add, "区域");
		choose(district, false);
		tap(add, "完成");
		assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
		// The teacher-gender field is optional; choosing 女 reaches the server as gender "2", which
		// the list read back below confirms.
		tap(add, "教师性别");
		choose("女", false);
		((EditText) add.findViewById(R.id.et_price)).setText("80");
		((EditText) add.findViewById(R.id.et_title)).setText("初二数学辅导");
		// a start date set once stays when the picker is opened again and cancelled
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// the framework's clock, which the picker reads, is set past the app's today, as a device's would be
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
		tap(add, "开始时间");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 is March, and for next year Y the field
		// reads "Y-3-5".
		picker.updateDate(year, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's callback runs on the main looper, so it is idled before the field
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals(year + "-3-5", ((TextView) add.findViewById(R.id.tv_teachtime)).getText().toString());
		tap(add, "开始时间");
		ShadowDialog.getLatestDialog().cancel();
		tap(add, "完成");
		waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		// The add screen's RESULT_OK is handed to home here, and the reload it causes is what
		// brings the new row with 0 applicants.
		shadowOf(home).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent());
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("0个人应聘"));
		assertTrue(texts(home.getWindow().getDecorView()).contains("英语口语"));
		String mine = post("/i/my_demand_list.php", "session_id", PARENT);
		// The server's copy of the demand carries the title, the picked district as address and
		// gender "2"; the assert message prints the whole answer if the check fails.
		assertTrue(mine, mine.contains("\"title\":\"初二数学辅导\"") && mine.contains("\"address\":\"" + district + "\"") && mine.contains("\"gender\":\"2\""));
		// startdate is sent in seconds, the same value string2Timestamp gives for the picked date.
		assertTrue(mine, mine.contains("\"startdate\":\"" + StringUtils.string2Timestamp(year + "-3-5") + "\""));
	}

	@Test
	public void anOtherSubjectLeftUnnamedIsRefusedByTheServerAndTheFormStays() throws Exception {
		logIn("13900000001");
		Activity home = home();
		tap(home, "找老师");
		waitFor(() -> new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao()).getAll().size() > 0);
		tap(home, "聘请");
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("暂无数据"));
		tap(home, "添加");
		Activity add = follow();
		tap(add, "选择");
		choose("外语", false);
		// 其他 leaves the subject unnamed; the form's own checks pass, and the server's refusal is
		// what the toast shows.
		choose("其他", false);
		tap(add, "授课方式");
		choose("一对一", false);
		tap(add, "上课方式");
		choose("远程教育", false);
		tap(add, "区域");
		choose(new DistrictDao(DatabaseHelper.getDatabaseHelper().getDistrictDao()).getAll().get(0).getBdDisName(), false);
		((EditText) add.findViewById(R.id.et_price)).setText("80");
		tap(add, "完成");
		waitFor(() -> "请选择科目".equals(ShadowToast.getTextOfLatestToast()));
		// The form stays open and the server holds no demand, so the refused request saved
		// nothing.
		assertFalse(add.isFinishing());
		assertFalse(post("/i/my_demand_list.php", "session_id", PARENT).contains("demandid"));
	}

	@Test
	public void parentSeesWhoAppliedOpensATeacherAndDeletesTheDemand() throws Exception {
		// The demand and the teacher's bid exist before the parent logs in, so the first load
		// already counts one applicant.
		String id = demand();
		post("/i/bid_add.php", "session_id", TEACHER, "act", "new", "demandid", id);
		logIn("13900000001");
		Activity home = home();
		tap(home, "聘请");
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("1个人应聘"));
		choose("1个人应聘", false);
		Activity detail = follow();
		assertTrue(detail instanceof StudentBiaokuDetailActivity);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("初二数学辅导", "数学", "80元/课时")));
		// the applicants are listed below the demand
		((ListView) detail.findViewById(R.id.lv_biaoku)).setSelection(1);
		choose("王老师", false);
		Activity teacher = follow();
		assertTrue(teacher instanceof TeacherDetailsActivity);
		assertEquals(TEACHER, teacher.getIntent().getStringExtra("teacherid"));
		// A long press on the row, not a tap, brings up the delete confirmation that 确定 answers.
		choose("1个人应聘", true);
		choose("确定", false);
		waitFor(() -> !texts(home.getWindow().getDecorView()).contains("1个人应聘"));
		// The row leaves the list and the server no longer lists the id, so the delete reached
		// both.
		assertFalse(post("/i/my_demand_list.php", "session_id", PARENT).contains(id));
	}

	@Test
	public void deletingADemandGoneElsewhereShowsTheServersAnswerAndKeepsTheRow() throws Exception {
		String id = demand();
		logIn("13900000001");
		Activity home = home();
		tap(home, "聘请");
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("0个人应聘"));
		// The demand is deleted on the server first, so the app's own delete request names a
		// demand that no longer exists.
		post("/i/demand_del.php", "session_id", PARENT, "demandid", id);
		choose("0个人应聘", true);
		choose("确定", false);
		// The toast carries the server's message, and the row is still listed afterwards.
		waitFor(() -> "该需求不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(home.getWindow().getDecorView()).contains("0个人应聘"));
	}

	@Test
	public void teacherAppliesToAnOpenDemandAndContactsTheParent() throws Exception {
		String id = demand();
		logIn("13800000001");
		Activity home = home();
		tap(home, "标库");
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("0个人应聘"));
		// The teacher's 标库 tab shows the same open demands but offers no 添加 button.
		assertFalse(texts(home.getWindow().getDecorView()).contains("添加"));
		choose("0个人应聘", false);
		Activity detail = follow();
		assertTrue(detail instanceof BiaokuDetailActivity);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("小明家长", "初二数学辅导", "数学", "80元/课时")));
		tap(detail, "联系学生");
		Activity chat = follow();
		assertTrue(chat instanceof ChatActivity);
		// The chat is addressed to the parent's id with the "ejj_" prefix, here "ejj_10004".
		assertEquals("ejj_" + PARENT, chat.getIntent().getStringExtra("userId"));
		tap(detail, "报名");
		waitFor(() -> "应聘成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.isFinishing());
		// As on the parent's side, handing RESULT_OK to home makes the list reload, now counting
		// one applicant.
		shadowOf(home).receiveResult(detail.getIntent(), Activity.RESULT_OK, new Intent());
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("1个人应聘"));
		// the parent's list now counts this teacher among the applicants
		String mine = post("/i/my_demand_list.php", "session_id", PARENT);
		// bidcount "1" and the teacher's id in the parent's list show the application reached the
		// server.
		assertTrue(mine, mine.contains("\"bidcount\":\"1\"") && mine.contains("\"teacherid\":\"" + TEACHER + "\""));
	}

	@Test
	public void bothDemandListsLoadTheNextPageWhenPulledUp() throws Exception {
		// Twenty-one demands are one more than a page: the first load shows 20 rows and the next
		// page adds 1.
		for (int i = 0; i < 21; i++) {
			demand();
		}
		for (String[] side : new String[][] { { "13900000001", PARENT, "聘请" }, { "13800000001", TEACHER, "标库" } }) {
			LoginUtils.getInstance().login(side[0], MD5.calcMD5("123456", MD5.EncryptLength.EL_16));
			// On the second pass the parent's account is still set, so the wait checks that the
			// session id has become this side's before the list is opened.
			waitFor(() -> LoginUtils.getInstance().getAccount() != null && side[1].equals(LoginUtils.getInstance().getAccount().getSession_id()));
			Activity home = home();
			tap(home, side[2]);
			ShadowLooper.idleMainLooper();
			PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.lv_biaoku);
			ListView list = pull.getRefreshableView();
			// Header and footer views are subtracted so only demand rows are counted.
			waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 20);
			// pulled up at its end, the list asks its listener for the next page
			Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			listener.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
			waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 21);
		}
	}

	@Test
	public void applyingTwiceIsRefusedAndTheDetailStaysOpen() throws Exception {
		String id = demand();
		// The bid is made before the teacher logs in, so the app's 报名 is a second bid on the same
		// demand.
		post("/i/bid_add.php", "session_id", TEACHER, "act", "new", "demandid", id);
		logIn("13800000001");
		Activity home = home();
		tap(home, "标库");
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("1个人应聘"));
		choose("1个人应聘", false);
		Activity detail = follow();
		tap(detail, "报名");
		waitFor(() -> "您已应聘过该需求".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
	}

	/** The parent's demand posted from another device; returns its id. */
	private static String demand() throws Exception {
		// The title, 数学 and the price of 80 are what the tests later look for on screen, as
		// 初二数学辅导, 数学 and 80元/课时.
		post("/i/demand_add.php", "session_id", PARENT, "act", "new", "gender", "0", "schoolstage", "初中辅导", "subject", "数学",
				"teachplace", "老师上门", "coursetype", "一对一", "startdate", "0", "price", "80", "title", "初二数学辅导",
				"city", "天津市", "address", "和平区");
		// The id is read from the parent's list, not from the add answer; find takes the first
		// demandid in that list.
		Matcher m = Pattern.compile("\"demandid\":\"(\\d+)\"").matcher(post("/i/my_demand_list.php", "session_id", PARENT));
		assertTrue(m.find());
		return m.group(1);
	}

	/** Taps the text in the topmost window showing it (activity, dialog or popup); a list row is picked as its list would. */
	private static void choose(String text, boolean longPress) {
		// Idling first lets pending toasts, dialogs and loads settle, so the windows searched are
		// current.
		ShadowLooper.idleMainLooper();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		// Windows are scanned from the last root name back to the first, so a dialog or popup over
		// an activity is searched before it.
		for (int i = names.length - 1; i >= 0; i--) {
			View view = find(windows.getRootView(names[i]), text);
			if (view != null) {
				// Climbs from the view showing the text to the first one that is a list row or
				// clickable, stopping at the root; a list row ends the climb because its parent is
				// the AdapterView.
				while (!(view.getParent() instanceof AdapterView) && !view.isClickable() && view.getParent() instanceof View) {
					view = (View) view.getParent();
				}
				if (view.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					// The list works out the row's position itself, so a row scrolled into view
					// still gets its right index.
					int position = list.getPositionForView(view);
					if (longPress) {
						// The long-click listener is called directly with the same position and id
						// that performItemClick gets for a tap.
						list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
					} else {
						list.performItemClick(view, position, list.getItemIdAtPosition(position));
					}
				} else {
					view.performClick();
				}
				// Idling after the tap lets the screen it opens, or the toast it shows, appear
				// before the caller checks.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no window shows " + text);
	}
}
