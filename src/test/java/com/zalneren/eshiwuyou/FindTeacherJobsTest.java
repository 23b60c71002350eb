/*
 * Drives the parent's find-teacher screens at a fixed location in 天津市: the nearby list with its
 * sort, area, distance, subject and city filters, the search screen, the map, teacher details with
 * following, calling, route, chat and booking, and the followed and own-teacher lists. Server
 * state is arranged through postOk and the test store before a screen opens, and results are read
 * from the shown rows with names, texts and markers. The before and after methods set and clear
 * the same location properties and static Consts fields.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.activity.ActivityMyTeacher;
import com.zalneren.eshiwuyou.activity.LoginActivity;
import com.zalneren.eshiwuyou.activity.MainParentActivity;
import com.zalneren.eshiwuyou.activity.MapActivity;
import com.zalneren.eshiwuyou.activity.OrderPayActivity;
import com.zalneren.eshiwuyou.activity.StudentFollowActivity;
import com.zalneren.eshiwuyou.activity.TeacherDetailMapActivity;
import com.zalneren.eshiwuyou.activity.TeacherDetailsActivity;
import com.zalneren.eshiwuyou.dao.TeacherDao;
import com.zalneren.eshiwuyou.dao.TeacherMapDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.huanxin.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The parent finds teachers. A tall screen shows a whole page of rows. */
@Config(qualifiers = "h1600dp")
public class FindTeacherJobsTest extends AppTestCase {

	/**
	 * The parent's session id, sent as session_id in the posts that arrange server state.
	 */
	private static final String PARENT = "10004";
	/**
	 * Used only to copy a store record by writing it to JSON and reading it back.
	 */
	private static final Gson GSON = new Gson();

	@Before
	public void inNankai() {
		// 家长在南开区：王老师约 1.2 km，李老师约 4.0 km，张老师约 5.3 km
		System.setProperty("baidu.location.lat", "39.1100");
		System.setProperty("baidu.location.lng", "117.1600");
		System.setProperty("baidu.location.city", "天津市");
		// Consts fields are static and outlive a single test, so the position is zeroed and the
		// city set here and again after each test.
		Consts.CUR_LAT = Consts.CUR_LNG = 0;
		Consts.CUR_CITY = "天津市";
	}

	@After
	public void nowhere() {
		// Clearing the properties leaves later tests with no location unless they set their own.
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("baidu.location.city");
		Consts.CUR_LAT = Consts.CUR_LNG = 0;
		Consts.CUR_CITY = "天津市";
	}

	@Test
	public void nearbyTeachersFilterAndSort() throws Exception {
		Activity home = home();
		Fragment tab = findFragment(home);
		View find = tab.getView();
		// The rows are awaited only once the app has written them to the local teacher table.
		waitFor(() -> !cached().isEmpty());
		// The first order is by distance, 1.2, 4.0 then 5.3 km, and 王老师's 1.2 km shows as 1km.
		waitFor(() -> names(find).equals(Arrays.asList("王老师", "李老师", "张老师")));
		assertTrue(texts(find).containsAll(Arrays.asList("1km", "耐心细致，让数学变简单", "数学", "135", "没有更多了")));
		ViewPager banner = (ViewPager) find.findViewById(R.id.view_pager);
		// Eight seconds of main-looper time move the banner on by itself from page 0 to page 1.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(1, banner.getCurrentItem());
		pastFirstLoad(tab);

		find.findViewById(R.id.ll_order).performClick();
		click(popup(), "价格最低");
		// Lowest price first puts 李老师 ahead of 王老师, with 张老师 last.
		waitFor(() -> names(find).equals(Arrays.asList("李老师", "王老师", "张老师")));
		find.findViewById(R.id.ll_city).performClick();
		pick(R.id.listview1, "区域");
		pick(R.id.listview2, "和平区");
		// Only 李老师 is in 和平区.
		waitFor(() -> names(find).equals(Arrays.asList("李老师")));
		find.findViewById(R.id.ll_city).performClick();
		pick(R.id.listview1, "距离");
		pick(R.id.listview2, "5千米内");
		// 5千米内 replaces the area choice: 王老师 returns, 张老师 at 5.3 km drops out, and the earlier
		// price order is kept, so 李老师 leads though farther away.
		waitFor(() -> names(find).equals(Arrays.asList("李老师", "王老师")));
		find.findViewById(R.id.ll_subject).performClick();
		pick(R.id.listview1, "初中辅导");
		pick(R.id.listview2, "数学");
		// The subject filter applies on top of the distance one, leaving only 王老师.
		waitFor(() -> names(find).equals(Arrays.asList("王老师")));

		// the next start shows the cached first page at once, then the live one
		View again = findTab(start(MainParentActivity.class, new Intent()));
		// The cache holds the last filtered answer, so the new start first shows 王老师 alone; its
		// live load has no filters and brings back all three.
		assertEquals(Arrays.asList("王老师"), names(again));
		waitFor(() -> names(again).size() == 3);
	}

	@Test
	public void searchByName() throws Exception {
		Activity home = home();
		Fragment tab = findFragment(home);
		tab.getView().findViewById(R.id.btn_search).performClick();
		ShadowLooper.idleMainLooper();
		View search = home.getFragmentManager().findFragmentById(R.id.fl_find).getView();
		// a name with a sort, then another name
		((EditText) search.findViewById(R.id.et_search)).setText("老师");
		search.findViewById(R.id.ll_order).performClick();
		click(popup(), "价格最高");
		// Highest price first: 张老师, 王老师, 李老师.
		waitFor(() -> names(search).equals(Arrays.asList("张老师", "王老师", "李老师")));
		((EditText) search.findViewById(R.id.et_search)).setText("李");
		search.findViewById(R.id.img_search).performClick();
		waitFor(() -> names(search).equals(Arrays.asList("李老师")));
		// back returns to the nearby list
		home.onBackPressed();
		ShadowLooper.idleMainLooper();
		// Back removes the search fragment from fl_find instead of leaving the activity.
		assertEquals(null, home.getFragmentManager().findFragmentById(R.id.fl_find));
		assertTrue(!home.isFinishing() && texts(tab.getView()).contains("附近老师"));
	}

	@Test
	public void teachersOnTheMap() throws Exception {
		Activity home = home();
		View find = findTab(home);
		// All three teachers must be in the map table before the map is opened.
		waitFor(() -> new TeacherMapDao(DatabaseHelper.getDatabaseHelper().getTeacherMapDao()).getAll().size() == 3);
		find.findViewById(R.id.btn_map).performClick();
		Activity map = follow();
		assertTrue(map instanceof MapActivity);
		ShadowLooper.idleMainLooper();
		List<View> markers = markers(map);
		assertEquals(3, markers.size());
		// The marker at index 1 belongs to 李老师, whose popup lists two courses with their hourly
		// prices.
		markers.get(1).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(texts(map.findViewById(R.id.ll_mappop)).containsAll(
				Arrays.asList("李老师", "和平区南京路", "英语 80元 /小时", "英语口语 100元 /小时")));
		map.findViewById(R.id.ll_mappop).performClick();
		Activity details = follow();
		assertTrue(details instanceof TeacherDetailsActivity);
		waitFor(() -> texts(details.getWindow().getDecorView()).contains("李老师"));
	}

	@Test
	public void teacherDetailsFollowCallRouteChatBook() throws Exception {
		logIn("13900000001");
		// The comment exists before the details load, so their first answer already carries it.
		comment("10001", "讲解清楚，孩子进步很大");
		Activity home = home();
		View find = findTab(home);
		waitFor(() -> !cached().isEmpty());
		waitFor(() -> names(find).size() == 3);
		open(list(find), "王老师");
		Activity details = follow();
		View screen = details.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("讲解清楚，孩子进步很大"));
		assertTrue(texts(screen).containsAll(Arrays.asList("王老师", "南开区卫津路94号  查看路线 >", "+ 关注")));
		String courses = ((TextView) details.findViewById(R.id.tv_courselist)).getText().toString();
		// Each course line joins subject, mode, place, hourly price and the trial flag with two
		// spaces.
		assertTrue(courses.contains("数学  一对一  老师上门  120元/小时  提供试听"));
		assertTrue(courses.contains("数学  一对一  老师上门  150元/小时  无试听"));

		tap(details, "+ 关注");
		waitFor(() -> texts(screen).contains("取消关注"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The follow appears in the store's favorites, and the unfollow below removes it.
		assertEquals(1, ((List<?>) store("favorites")).size());
		tap(details, "取消关注");
		waitFor(() -> texts(screen).contains("+ 关注"));
		assertEquals(0, ((List<?>) store("favorites")).size());

		// call: the dial, then the phone's own states; a call of over 6 s is recorded
		tap(details, "打电话");
		// In this confirm dialog the negative button is the one that places the call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		TelephonyManager phone = (TelephonyManager) details.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Off-hook state and the outgoing-call broadcast come before the call's end, in the order
		// a phone gives them.
		details.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000001"));
		ShadowLooper.idleMainLooper();
		// ten seconds of talk: the app reads the wall clock, which a test cannot move
		Consts.start_call -= 10000;
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(() -> ((List<?>) store("calls")).size() == 1);
		// The call record names the teacher's id, 10001, as callee, not the dialled number.
		assertEquals("10001", get(((List<?>) store("calls")).get(0), "callee"));

		tap(details, "南开区卫津路94号  查看路线 >");
		Activity route = follow();
		assertTrue(route instanceof TeacherDetailMapActivity);
		ShadowLooper.idleMainLooper();
		// The route screen's map holds two markers.
		assertEquals(2, markers(route).size());

		tap(details, "发消息");
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("ejj_10001", chat.getStringExtra("userId"));
		tap(details, "我要约课");
		Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), book.getComponent().getClassName());
		// The booking screen gets the teacher's data as a serializable extra.
		assertTrue(book.getSerializableExtra("teacherInfo") != null);
	}

	@Test
	public void followedTeachers() throws Exception {
		logIn("13900000001");
		// The follow is made on the server directly, so the list shows only what it loads.
		postOk("/i/favorite_teacher_add.php", "session_id", PARENT, "teacherid", "10002");
		Activity home = home();
		tap(home, "我的关注");
		Activity follows = follow();
		assertTrue(follows instanceof StudentFollowActivity);
		waitFor(() -> texts(follows.getWindow().getDecorView()).contains("李老师"));
		assertTrue(texts(follows.getWindow().getDecorView()).containsAll(Arrays.asList("课程:英语,英语口语", "90元/小时")));
		open(list(follows.getWindow().getDecorView()), "李老师");
		Activity details = follow();
		assertEquals("10002", details.getIntent().getStringExtra("teacherid"));
		// the details show the teacher as followed
		waitFor(() -> texts(details.getWindow().getDecorView()).contains("取消关注"));
	}

	@Test
	public void myTeachers() throws Exception {
		logIn("13900000001");
		// Only 10001's booking is marked paid; 10002's stays as created.
		paidOrder("10001");
		postOk("/i/order/order_add.php", "session_id", PARENT, "courseid", courseOf("10002"), "hours", "1");
		Activity home = home();
		tap(home, "我的老师");
		Activity mine = follow();
		assertTrue(mine instanceof ActivityMyTeacher);
		View screen = mine.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("王明"));
		// The list shows 王明, whose row opens teacher 10001, and not 李静.
		assertTrue(!texts(screen).contains("李静"));
		open(list(screen), "王明");
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("10001", details.getStringExtra("teacherid"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nearbyListPagesByTwentyAndCanBeEmpty() throws Exception {
		// 20 more approved teachers, copies of 王老师
		List<Object> users = (List<Object>) store("users");
		for (int i = 0; i < 20; i++) {
			// The JSON round trip gives a separate copy of the first user, so setting id and
			// nickname leaves the original as it was; the ids run from "30" to "319".
			Object copy = GSON.fromJson(GSON.toJson(users.get(0)), users.get(0).getClass());
			set(copy, "id", "3" + i);
			set(copy, "nickname", "新老师" + i);
			users.add(copy);
		}
		Activity home = home();
		Fragment tab = findFragment(home);
		View find = tab.getView();
		waitFor(() -> !cached().isEmpty());
		// 23 teachers against a page of 20; the adapter count includes header and footer views, so
		// more than 20 means the first page is in.
		waitFor(() -> list(find).getAdapter().getCount() > 20);
		toEnd(list(find));
		// The first page ends at 新老师16 with 更多... under it; the next page holds the 3 left of 23.
		assertTrue(texts(find).containsAll(Arrays.asList("新老师16", "更多...")));
		// the sort popup opened and closed without a choice keeps the paging
		find.findViewById(R.id.ll_order).performClick();
		// Two clicks open and close the sort popup with no choice made.
		find.findViewById(R.id.ll_order).performClick();
		tap(home, "更多...");
		// toEnd always returns true, so it scrolls inside the wait's condition before each check
		// of the text.
		waitFor(() -> toEnd(list(find)) && texts(find).contains("新老师19"));
		assertTrue(texts(find).contains("没有更多了"));

		// Past the first load, the city choice below replaces the shown rows.
		pastFirstLoad(tab);
		find.findViewById(R.id.ll_city_select).performClick();
		pick(R.id.lv_city_kaitong, "北京市");
		// A city with no teachers shows the empty message and no rows.
		waitFor(() -> texts(find).contains("附近暂时没有老师"));
		assertTrue(names(find).isEmpty());
	}

	@Test
	public void loginNoTeachersAndServerErrors() throws Exception {
		// logged out: the follow list offers the login, and so does following
		Activity follows = start(StudentFollowActivity.class, new Intent());
		assertTrue(texts(follows.getWindow().getDecorView()).containsAll(Arrays.asList("您尚未登录，点击", "登录")));
		tap(follows, "登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(follows).getNextStartedActivity().getComponent().getClassName());
		Activity details = start(TeacherDetailsActivity.class, new Intent().putExtra("teacherid", "10002"));
		tap(details, "+ 关注");
		// Following while logged out starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// an unknown teacher: the server's detail
		start(TeacherDetailsActivity.class, new Intent().putExtra("teacherid", "999"));
		// Teacher 999 is unknown to the server, whose message becomes the toast.
		waitFor(() -> "该老师不存在".equals(ShadowToast.getTextOfLatestToast()));

		logIn("13900000001");
		Activity none = start(StudentFollowActivity.class, new Intent());
		waitFor(() -> texts(none.getWindow().getDecorView()).contains("你还没有关注的老师"));
		// The userid extra is used as the session, so PARENT gets an empty list and "nobody" below
		// is refused.
		Activity noTeachers = start(ActivityMyTeacher.class, new Intent().putExtra("userid", PARENT));
		waitFor(() -> texts(noTeachers.getWindow().getDecorView()).contains("您还没有家教老师"));
		// a session the server does not know
		start(ActivityMyTeacher.class, new Intent().putExtra("userid", "nobody"));
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- helpers

	/** The screen's first 6 s keep the first answer on screen (loadFirst); a user filters after them. */
	private static void pastFirstLoad(Fragment find) throws Exception {
		waitFor(() -> get(find, "loadFirst").equals(false));
	}

	private static Fragment findFragment(Activity home) {
		tap(home, "找老师");
		ShadowLooper.idleMainLooper();
		// The tab's fragment is looked up by the tag tab1 after idling lets the tab switch take
		// effect.
		return home.getFragmentManager().findFragmentByTag("tab1");
	}

	private static View findTab(Activity home) {
		return findFragment(home).getView();
	}

	private static ListView list(View root) {
		// The pull-to-refresh wrapper holds the ListView the rows are read from.
		return ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
	}

	/** the nicknames in the shown teacher rows */
	private static List<String> names(View root) {
		ListView lv = list(root);
		List<String> out = new ArrayList<String>();
		// Only laid-out children are read, so rows scrolled off screen are not counted; rows
		// without tv_name, such as a footer, are skipped.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.tv_name);
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	/** scrolls to the last row */
	private static boolean toEnd(ListView lv) {
		// Count minus footers minus 1 is the last data row: with 1 header, 20 rows and 1 footer,
		// 22 - 1 - 1 selects position 20.
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		ShadowLooper.idleMainLooper();
		return true;
	}

	/** taps the shown row that shows the text */
	private static void open(ListView lv, String text) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(text)) {
				// Child index i counts from the first visible row, so the adapter position adds
				// getFirstVisiblePosition; the id passed is 0.
				lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static List<?> cached() {
		return new TeacherDao(DatabaseHelper.getDatabaseHelper().getTeacherDao()).getAll();
	}

	/** taps the row of the popup's list that shows the text */
	private static void pick(int listId, String text) {
		ListView lv = (ListView) popup().findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are built from the adapter rather than taken from the screen, so a row outside
			// the popup's visible part can still be picked; i serves as both position and id.
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains(text)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** the markers on the screen's map stand-in */
	private static List<View> markers(Activity activity) {
		ViewGroup map = (ViewGroup) activity.findViewById(R.id.mapView);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			// Only ImageView children count as markers; the map view's other children are left
			// out.
			if (map.getChildAt(i) instanceof ImageView) {
				out.add(map.getChildAt(i));
			}
		}
		return out;
	}

	/** The data of the server's answer. */
	private static JsonObject data(String answer) {
		return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
	}

	private static String courseOf(String teacherid) throws Exception {
		// The teacher's first listed course is the one booked.
		return data(postOk("/i/teacher_detail.php", "teacherid", teacherid)).getAsJsonArray("courselist").get(0)
				.getAsJsonObject().get("courseid").getAsString();
	}

	/** The parent books the teacher's first course, and the payment service's notification marks it paid. */
	private static String paidOrder(String teacherid) throws Exception {
		// Two hours of the teacher's first course.
		String id = data(postOk("/i/order/order_add.php", "session_id", PARENT, "courseid", courseOf(teacherid), "hours", "2"))
				.get("orderid").getAsString();
		set(order(id), "status", "1");
		return id;
	}

	/** A paid, finished lesson with the teacher, then the parent's comment. */
	private static void comment(String teacherid, String text) throws Exception {
		String order = paidOrder(teacherid);
		// Both the parent's and the teacher's commit come before the comment, the parent's first.
		postOk("/i/order/order_update.php", "session_id", PARENT, "act", "student_commit", "orderid", order);
		postOk("/i/order/order_update.php", "session_id", teacherid, "act", "teacher_commit", "orderid", order);
		postOk("/i/comment_add.php", "session_id", PARENT, "orderid", order, "teacherid", teacherid, "content", text, "star", "5");
	}
}
