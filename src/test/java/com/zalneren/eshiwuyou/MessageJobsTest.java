/*
 * Drives the app's messaging screens end to end under Robolectric, switching between a teacher and
 * a parent account on the same device, against a server whose records the tests read and change
 * through store, get and set. Each test sets up its data either through the app or by posting
 * straight to the server's endpoints. It then logs in, opens a home tab or a screen, and waits for
 * the server's answer to fill the views before checking their texts. The private helpers find tabs
 * by fragment tag, rows by the text they show and tab buttons by their unread badge. Several of
 * them idle the main looper so a click has taken effect before the next step reads the screen.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.activity.ActivityContactHistory;
import com.zalneren.eshiwuyou.activity.ActivityNotice;
import com.zalneren.eshiwuyou.activity.LoginActivity;
import com.zalneren.eshiwuyou.activity.TeacherCallHistoryActivity;
import com.zalneren.eshiwuyou.activity.TeacherDetailMessageActivity;
import com.zalneren.eshiwuyou.activity.TeacherDetailsActivity;
import com.zalneren.eshiwuyou.huanxin.activity.ChatActivity;
import com.zalneren.eshiwuyou.util.LoginUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The chat, my students, site messages and notices, the two call histories. */
public class MessageJobsTest extends AppTestCase {

	/** sample accounts: teacher 王老师 (id 10001), parent 小明家长 (id 10004) */
	static final String TEACHER = "13800000001", PARENT = "13900000001";

	@Test
	public void chatListsConversationsAndCarriesTextsBetweenAccounts() throws Exception {
		// payOrder runs first so the teacher has a paid student, which is what puts 小明家长 in the 学生
		// tab's list.
		payOrder();
		logInAs(TEACHER, "10001");
		Activity home = home();
		// the teacher writes to his student's parent
		tab(home, "学生");
		// Clicking the student row starts the chat with that parent, and follow hands that started
		// screen to send.
		clickRow(home, "tab3", R.id.lv_student, "小明家长");
		send(follow(), "周六上午九点上课");
		tab(home, "消息");
		// The conversation list fills from an asynchronous load, so waitFor polls until the row
		// shows both the parent and the last text.
		waitFor(() -> texts(tabView(home, "tab2")).containsAll(List.of("小明家长", "周六上午九点上课")));

		// the parent on this device: the unread count on the tab label and in the row
		logInAs(PARENT, "10004");
		Activity parentHome = home();
		// The teacher's one message leaves an unread count of 1, read from the badge beside the 消息
		// label that tabButton finds.
		assertTrue(texts(tabButton(parentHome, "消息")).contains("1"));
		tab(parentHome, "消息");
		waitFor(() -> texts(tabView(parentHome, "tab3")).containsAll(List.of("王老师", "1", "周六上午九点上课")));
		// In the parent's home the conversation list is in the fragment tagged tab3 with id
		// listview, while the teacher's is under tab2.
		clickRow(parentHome, "tab3", R.id.listview, "王老师");
		Activity chat = follow();
		assertTrue(chat instanceof ChatActivity);
		assertEquals("王老师", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(texts(chat.getWindow().getDecorView()).contains("周六上午九点上课"));
		send(chat, "好的，谢谢老师");

		// back to the teacher: the reply is there, unread; a long press deletes the conversation
		logInAs(TEACHER, "10001");
		Activity teacherHome = home();
		tab(teacherHome, "消息");
		waitFor(() -> texts(tabView(teacherHome, "tab2")).containsAll(List.of("小明家长", "1", "好的，谢谢老师")));
		assertTrue(texts(tabButton(teacherHome, "消息")).contains("1"));
		longPressRow(teacherHome, "tab2", R.id.listview, "小明家长");
		// Here the delete confirmation is the dialog's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !texts(tabView(teacherHome, "tab2")).contains("小明家长"));
		// With its only conversation gone, the tab falls back to its empty-list text.
		assertTrue(texts(tabView(teacherHome, "tab2")).contains("您暂时还没有聊天记录"));
	}

	@Test
	public void myStudentsListsParentsOfPaidOrdersAndOpensTheirChat() throws Exception {
		payOrder();
		logInAs(TEACHER, "10001");
		Activity home = home();
		tab(home, "学生");
		clickRow(home, "tab3", R.id.lv_student, "小明家长");
		// The student row also names the subject of the paid course.
		assertTrue(texts(tabView(home, "tab3")).contains("数学"));
		Activity chat = follow();
		assertTrue(chat instanceof ChatActivity);
		// The chat is addressed to the parent's chat user, formed from ejj_ and the account id
		// 10004.
		assertEquals("ejj_10004", chat.getIntent().getStringExtra("userId"));
		assertEquals("小明家长", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void siteMessagesOpenTheirDialogOrNoticeTakeRepliesAndAreDeleted() throws Exception {
		// a paid booking leaves a system notice; the parent writes a site message
		payOrder();
		// The parent's site message is posted straight to the server with the parent's session, so
		// only the teacher's side runs through the app.
		post("/i/msg_add.php", "session_id", "10004", "ReceiverId", "10001", "Content", "老师您好，想约试听课");
		logInAs(TEACHER, "10001");
		Activity home = home();
		tab(home, "通知");
		waitFor(() -> texts(tabView(home, "tab5")).containsAll(List.of("小明家长", "老师您好，想约试听课", "系统通知")));

		clickRow(home, "tab5", R.id.lv_message, "小明家长");
		Activity dialog = follow();
		assertTrue(dialog instanceof TeacherDetailMessageActivity);
		waitFor(() -> texts(dialog.getWindow().getDecorView()).contains("老师您好，想约试听课"));
		// A message from the other side shows with its avatar not aligned right.
		assertFalse(ownMessage(dialog, "老师您好，想约试听课"));
		((EditText) dialog.findViewById(R.id.messageEt)).setText("可以，周六上午");
		dialog.findViewById(R.id.messageSendBtn).performClick();
		waitFor(() -> texts(dialog.getWindow().getDecorView()).contains("可以，周六上午"));
		assertTrue(ownMessage(dialog, "可以，周六上午"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// the parent's side of the dialog holds the reply
		assertTrue(post("/i/msg_dialog.php", "session_id", "10004", "otheruserid", "10001").contains("可以，周六上午"));

		clickRow(home, "tab5", R.id.lv_message, "系统通知");
		Activity notice = follow();
		assertTrue(notice instanceof ActivityNotice);
		// The notice text is loaded after the screen opens, hence the wait.
		waitFor(() -> ((TextView) notice.findViewById(R.id.tv_noticecontent)).getText().toString().contains("预约了您的课程"));

		longPressRow(home, "tab5", R.id.lv_message, "小明家长");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !texts(tabView(home, "tab5")).contains("小明家长"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The teacher's list on the server no longer holds the reply, so the deletion reached the
		// server and not only the screen.
		assertFalse(post("/i/msg_list.php", "session_id", "10001").contains("可以，周六上午"));
	}

	@Test
	public void parentCallHistoryListsCalledTeachersOpensThemAndDials() throws Exception {
		// A call record from the parent to the teacher is posted directly, giving the history one
		// row without a real call.
		post("/i/call_add.php", "session_id", "10004", "calleeId", "10001", "phoneno", TEACHER,
				"starttime", "1700000000", "endtime", "1700000300", "duration", "0");
		logInAs(PARENT, "10004");
		Activity home = home();
		tap(home, "联系记录");
		Activity history = follow();
		assertTrue(history instanceof ActivityContactHistory);
		waitFor(() -> texts(history.getWindow().getDecorView()).containsAll(List.of("王老师", TEACHER)));

		tap(history, "王老师");
		// Tapping the teacher's name opens the teacher's details with 10001 as teacherid.
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TeacherDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("10001", details.getStringExtra("teacherid"));
		// Tapping the number opens the dial confirmation that assertDials checks.
		tap(history, TEACHER);
		assertDials(TEACHER);
	}

	@Test
	public void teacherCallHistoryCallsBackAndDeletes() throws Exception {
		post("/i/call_add.php", "session_id", "10004", "calleeId", "10001", "phoneno", TEACHER,
				"starttime", "1700000000", "endtime", "1700000300", "duration", "0");
		logInAs(TEACHER, "10001");
		Activity home = home();
		tap(home, "通话历史");
		Activity history = follow();
		assertTrue(history instanceof TeacherCallHistoryActivity);
		waitFor(() -> texts(history.getWindow().getDecorView()).containsAll(List.of("小明家长", PARENT)));

		// 拨打 calls the parent back on the parent's number.
		tap(history, "拨打");
		assertDials(PARENT);

		// a sideways swipe over the row shows 删除
		View row = row(((PullToRefreshListView) history.findViewById(R.id.lv_history)).getRefreshableView(), "小明家长");
		// Both events share this down time; the up comes 100 ms later and 120 pixels to the right
		// (x 30 to x 150) at the same height, which the row takes as a sideways swipe.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 30, 0));
		tap(history, "删除");
		waitFor(() -> !texts(history.getWindow().getDecorView()).contains("小明家长"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(post("/i/call_history_list.php", "session_id", "10001").contains("小明家长"));
	}

	@Test
	public void screensSayWhenLoggedOutOrEmpty() throws Exception {
		// logged out, the chat tab offers the login
		Activity home = home();
		tab(home, "消息");
		// Logged out, the chat tab shows the login prompt instead of a list.
		assertTrue(texts(tabView(home, "tab3")).contains("您尚未登录，点击"));
		tap(home, "登录");
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// From this entry point the login screen is given backuri "1".
		assertEquals("1", login.getStringExtra("backuri"));

		// a parent who called nobody, logging in from the call history
		tab(home, "我的");
		tap(home, "联系记录");
		Activity history = follow();
		tap(history, "登录");
		// The login screen is not run: its start is captured, the account is logged in directly,
		// and RESULT_OK is handed back to the history as if the login screen had finished.
		Intent fromHistory = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		logInAs(PARENT, "10004");
		shadowOf(history).receiveResult(fromHistory, Activity.RESULT_OK, null);
		// After that result the history loads for the parent, who has made no calls, and shows its
		// empty text.
		waitFor(() -> texts(history.getWindow().getDecorView()).contains("您暂时还没联络历史"));

		// a teacher with no paid orders
		logInAs(TEACHER, "10001");
		Activity teacherHome = home();
		tab(teacherHome, "学生");
		// No order exists in this test, so the student list is empty.
		waitFor(() -> texts(tabView(teacherHome, "tab3")).contains("您暂时还没有学生"));
	}

	@Test
	public void refusalsOfTheServerShowTheirDetail() throws Exception {
		logInAs(TEACHER, "10001");
		Activity home = home();
		// the server no longer knows the session
		((List<?>) store("users")).removeIf(u -> "10001".equals(get(u, "id")));
		tab(home, "通知");
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// Without the reset, the next waitFor would pass at once on the earlier 请先登录 toast.
		ShadowToast.reset();
		tab(home, "学生");
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		tab(home, "我的");
		tap(home, "通话历史");
		// The history screen is only opened here; its own load brings the refusal.
		follow();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in on this device, also over an account logged in before. */
	private static void logInAs(String phone, String id) throws Exception {
		logIn(phone);
		// Waiting until the session id equals the given id ensures the following steps run as the
		// new account and not the one logged in before.
		waitFor(() -> id.equals(LoginUtils.getInstance().getAccount().getSession_id()));
	}

	/** The parent books 王老师's first course and the payment service reports it paid. */
	private static void payOrder() throws Exception {
		// The course list is requested with the teacher's session 10001, and the first entry of
		// its data array gives the course id.
		String courses = post("/i/teacher/courselist.php", "session_id", "10001");
		String courseid = JsonParser.parseString(courses).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject()
				.get("courseid").getAsString();
		// The order is added with the parent's session for 2 hours.
		post("/i/order/order_add.php", "session_id", "10004", "courseid", courseid, "hours", "2");
		// Every order in the store is marked paid (status 1) with a paydate in seconds, including
		// any made by earlier steps of the same test.
		for (Object order : (List<?>) store("orders")) {
			set(order, "status", "1");
			set(order, "paydate", System.currentTimeMillis() / 1000);
		}
	}

	/** Switches the home to the tab labelled with the text. */
	private static void tab(Activity home, String label) {
		tap(home, label);
		// Idling the main looper lets the fragment transaction run, so that tabView finds the new
		// tab's fragment.
		ShadowLooper.idleMainLooper();
	}

	/** The view of the home's fragment with the tag. */
	private static View tabView(Activity home, String tag) {
		return home.getFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The home's tab button labelled with the text. */
	private static View tabButton(Activity home, String label) {
		// An up of 2 climbs from the label to its grandparent, the tab button that also holds the
		// unread badge.
		return find(home.getWindow().getDecorView(), label, 2);
	}

	/** The view showing the text, or its ancestor up levels above that holds a tab's unread label. */
	private static View find(View view, String text, int up) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			View found = view;
			for (int i = 0; i < up; i++) {
				found = (View) found.getParent();
			}
			// With up 0 any matching text view is the result. Otherwise the match counts only if
			// the ancestor holds tv_cart_count, so the same text elsewhere, such as a title, is
			// passed over and the search goes on.
			if (up == 0 || found.findViewById(R.id.tv_cart_count) != null) {
				return found;
			}
		}
		// The search is depth-first over the children in order, and the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text, up);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row of the list that shows the text, once the server's answer has filled it. */
	private static View row(ListView list, String text) throws Exception {
		// The wait checks the whole list, but only the attached children are then scanned, so a
		// row scrolled out of view is not found and the test fails.
		waitFor(() -> find(list, text, 0) != null);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		fail("no row shows " + text);
		return null;
	}

	private static ListView list(Activity home, String tag, int id) {
		return ((PullToRefreshListView) tabView(home, tag).findViewById(id)).getRefreshableView();
	}

	private static void clickRow(Activity home, String tag, int id, String text) throws Exception {
		ListView list = list(home, tag, id);
		View row = row(list, text);
		// The row's real adapter position and item id are passed, so the click listener sees what
		// a real tap would give.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	private static void longPressRow(Activity home, String tag, int id, String text) throws Exception {
		ListView list = list(home, tag, id);
		View row = row(list, text);
		int pos = list.getPositionForView(row);
		// The long-click listener is called directly, with the row's real position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
	}

	/** Types a text into the chat and sends it; it then shows in the chat. */
	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// Idling runs the work the send posted, so the text is in the chat before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(texts(chat.getWindow().getDecorView()).contains(text));
		// Finishing the chat returns to the home, so the next follow gives the screen started
		// after this.
		chat.finish();
	}

	/** Whether the message shows as one's own (avatar on the right). */
	private static boolean ownMessage(Activity dialog, String text) throws Exception {
		View row = row(((PullToRefreshListView) dialog.findViewById(R.id.detailMsgList)).getRefreshableView(), text);
		View avatar = row.findViewById(R.id.detail_avatar);
		// getRules holds one entry per rule, non-zero where that rule is set; own messages set
		// ALIGN_PARENT_RIGHT on the avatar.
		return ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
	}

	/** Confirms the dialing dialog; the phone is then called. */
	private static void assertDials(String phone) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message is the bare phone number.
		assertEquals(phone, shadowOf(dialog).getMessage().toString());
		// Confirming is the negative button here; idling lets the click start the call.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The call goes straight out with ACTION_CALL and a tel: URI of the number, for example
		// tel:13900000001.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getData().toString());
	}
}
