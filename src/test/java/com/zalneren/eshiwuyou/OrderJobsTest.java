/*
 * Runs the app's order, payment, comment and withdrawal flows end to end for the sample parent and
 * teacher, reading and changing the server's records directly through store, get and set. Most
 * orders are made by posting to the order endpoint. They are then marked paid in the store or
 * confirmed through order_update, in place of the payment service and the other account. Each test
 * then logs in, walks the screens by tapping the texts they show, and checks both the screens and
 * the records the server kept. The refusal test changes records after a screen has loaded, so the
 * server's answer, not the screen's own checks, decides the outcome.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.activity.OrderPayActivity3;
import com.zalneren.eshiwuyou.activity.StudentOrderActivity;
import com.zalneren.eshiwuyou.dao.TeacherBasicDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderJobsTest extends AppTestCase {

	/** sample parent 13900000001 and teacher 13800000001 (王老师, 王明) of the server */
	private static final String PARENT = "10004", TEACHER = "10001";
	/** 王老师's course 初中辅导 数学, 120 元/小时 (the sample courses take the ids 20001-20004) */
	private static final String MATH = "20001";

	@Test
	public void bookACourseAndPay() throws Exception {
		logIn("13900000001");
		Activity home = home();
		tap(home, "找老师");
		waitFor(() -> shows(home, "王老师"));
		tapRow(home, "王老师");
		Activity details = next();
		// The course text is filled by the server's answer, so the wait comes before the tap on
		// 我要约课.
		waitFor(() -> ((TextView) details.findViewById(R.id.tv_courselist)).getText().toString().startsWith("数学  一对一"));
		tap(details, "我要约课");
		Activity book = next();
		tap(book, "提交订单");
		// With nothing set, the submit is refused first for the subject and then, below, for the
		// empty hours.
		assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
		((Spinner) book.findViewById(R.id.spinner_subject)).setSelection(1);
		ShadowLooper.idleMainLooper();
		tap(book, "提交订单");
		assertEquals("课时不能为空", ShadowToast.getTextOfLatestToast());
		// an hour count past the int range is refused, not a crash
		((EditText) book.findViewById(R.id.et_class_hour)).setText("99999999999");
		tap(book, "提交订单");
		assertEquals("课时数不正确", ShadowToast.getTextOfLatestToast());
		((EditText) book.findViewById(R.id.et_class_hour)).setText("2");
		// The total follows the typed hours: 2 hours at 120 元 an hour gives 240.
		assertTrue(shows(book, "总计:240元"));
		tap(book, "提交订单");
		Activity pay = next();
		// The store holds only the order just submitted, still unpaid at status 0.
		Object order = ((List<?>) store("orders")).get(0);
		assertEquals("0", get(order, "status"));
		assertEquals(240, get(order, "actualprice"));
		assertTrue(shows(pay, "2课时") && shows(pay, "240元"));

		// the billing stand-in answers unpaid
		tap(pay, "确认支付");
		// The default PayTask answer is not a success, so the order stays at status 0.
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", get(order, "status"));

		// a payment that goes through (tests only)
		String unpaid = PayTask.answer;
		// resultStatus 9000 is the answer the app takes as paid, and it leads to
		// OrderPayActivity3.
		PayTask.answer = "resultStatus={9000};memo={};result={}";
		try {
			tap(pay, "确认支付");
			Activity done = next();
			assertTrue(done instanceof OrderPayActivity3);
			assertTrue(shows(done, "支付成功") && shows(done, "恭喜您成功约到王明老师的课程"));
			// the payment service's notification marks the order paid on the server
			set(order, "status", "1");
			tap(done, "查看订单");
			Activity orders = next();
			assertTrue(orders instanceof StudentOrderActivity);
			waitFor(() -> shows(orders, "去结课") && shows(orders, "王明"));
		} finally {
			// PayTask.answer is static and shared by all tests, so it is put back even when an
			// assertion fails.
			PayTask.answer = unpaid;
		}
	}

	@Test
	public void parentsOrdersCancelPayConfirmAndComment() throws Exception {
		// There are two orders of 240 元: one left unpaid and one marked paid.
		String unpaid = order(false), paid = order(true);
		// The teacher confirms the paid order first, so the parent's later confirmation completes
		// it.
		postOk("/i/order/order_update.php", "session_id", TEACHER, "act", "teacher_commit", "orderid", paid);
		logIn("13900000001");
		Activity home = home();
		tap(home, "我的订单");
		Activity orders = next();
		waitFor(() -> shows(orders, "去支付") && shows(orders, "去结课"));

		tap(orders, "去支付");
		// Paying from the list uses the same unsuccessful PayTask answer.
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

		ListView list = list(orders, "去支付");
		View row = find(orders.getWindow().getDecorView(), "去支付");
		// The long-click listener is called directly with the row's position; the item id of 0
		// plays no part in the checks.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("是否取消当前订单"));
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> shows(orders, "已取消"));
		// Cancelling sets the order's status to 2 in the store.
		assertEquals("2", get(order(unpaid), "status"));

		tap(orders, "待结课");
		// The 待结课 filter leaves out the cancelled order.
		waitFor(() -> !shows(orders, "已取消") && shows(orders, "去结课"));
		tapRow(orders, "去结课");
		Activity detail = next();
		assertTrue(shows(detail, "已支付") && shows(detail, "确认结课"));
		tap(detail, "联系老师");
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The chat goes to the teacher's chat user, ejj_10001.
		assertEquals("ejj_" + TEACHER, chat.getStringExtra("userId"));

		// the teacher has confirmed already: the parent's confirmation leads to the comment
		tap(detail, "确认结课");
		Activity comment = next();
		// student_commit is already 1 when the comment screen opens.
		assertEquals("1", get(order(paid), "student_commit"));
		tap(comment, "提交评价");
		// An empty comment is refused before anything is posted.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.ratingbar_Indicator)).setRating(5);
		((EditText) comment.findViewById(R.id.commentEt)).setText("讲解清楚，孩子进步很快");
		tap(comment, "提交评价");
		waitFor(() -> comment.isFinishing());
		Object c = ((List<?>) store("comments")).get(0);
		// The rating of 5 is stored as stars, and the comment is tied to the order's teacher.
		assertEquals(5, get(c, "stars"));
		assertEquals("讲解清楚，孩子进步很快", get(c, "content"));
		assertEquals(TEACHER, get(c, "teacherid"));
		assertEquals("1", get(order(paid), "student_comment"));
	}

	@Test
	public void teachersOrdersConfirmAndComment() throws Exception {
		String paid = order(true);
		// The parent confirms first here, so the teacher's confirmation leads to the comment
		// screen.
		postOk("/i/order/order_update.php", "session_id", PARENT, "act", "student_commit", "orderid", paid);
		// a finished order that the parent has commented on already: the teacher's row offers the teacher's comment
		String commented = finishedOrder();
		postOk("/i/comment_add.php", "session_id", PARENT, "orderid", commented, "teacherid", TEACHER, "content", "很好", "star", "5.0");
		logIn("13800000001");
		Activity home = home();
		tap(home, "我的订单");
		Activity orders = next();
		waitFor(() -> shows(orders, "小明家长") && shows(orders, "去结课") && shows(orders, "去评价"));
		// Drains the for-result starts made so far, so the next poll sees only the one made by the
		// tap below.
		while (shadowOf(orders).getNextStartedActivityForResult() != null) {
			// the starts before this one
		}
		tapRow(orders, "去结课");
		// the list opens the detail for its result, which the system hands back only to a screen that asked for one
		assertTrue(shadowOf(orders).getNextStartedActivityForResult().requestCode >= 0);
		Activity detail = next();
		tap(detail, "联系学生");
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("ejj_" + PARENT, chat.getStringExtra("userId"));

		tap(detail, "确认结课");
		Activity comment = next();
		((EditText) comment.findViewById(R.id.commentEt)).setText("学习认真");
		tap(comment, "提交评价");
		waitFor(() -> comment.isFinishing());
		// the detail closes, and the list reloads
		shadowOf(detail).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		shadowOf(orders).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor(() -> !shows(orders, "去结课") && shows(orders, "待学生评价"));
		// Index 0 is the parent's comment on the finished order, and index 1 is the teacher's
		// comment just made.
		Object c = ((List<?>) store("comments")).get(1);
		assertEquals(PARENT, get(c, "studentid"));
		// aboutTeacher is false for a comment the teacher writes about the student.
		assertEquals(false, get(c, "aboutTeacher"));
		assertEquals("1", get(order(paid), "teacher_comment"));
		// the two finished classes are credited to the teacher
		assertEquals(480, get(user(TEACHER), "income"));
	}

	@Test
	public void commentsAboutMe() throws Exception {
		// three earlier comments about the teacher: the teacher's list holds all four
		for (int i = 0; i < 3; i++) {
			// Each comment needs its own finished order, hence a new one on each pass; the star
			// rating is posted as text such as 4.0.
			postOk("/i/comment_add.php", "session_id", PARENT, "orderid", finishedOrder(), "teacherid", TEACHER, "content", "第" + i + "课", "star", "4.0");
		}
		String paid = finishedOrder();
		postOk("/i/comment_add.php", "session_id", PARENT, "orderid", paid, "teacherid", TEACHER, "content", "王老师很耐心", "star", "5.0");
		// The teacher's comment goes to the teacher endpoint; the parent's list shows it and not
		// the parent's own comment on the teacher.
		postOk("/i/teacher/comment_add.php", "session_id", TEACHER, "orderid", paid, "content", "学生很认真", "star", "4.0");
		logIn("13900000001");
		Activity home = home();
		tap(home, "我的评价");
		Activity mine = next();
		waitFor(() -> shows(mine, "学生很认真") && shows(mine, "王老师"));
		assertTrue(!shows(mine, "王老师很耐心"));

		// Logs in as the teacher directly through LoginUtils with the password's 16-character MD5,
		// then waits until the session is the teacher's 10001.
		LoginUtils.getInstance().login("13800000001", MD5.calcMD5("123456", MD5.EncryptLength.EL_16));
		waitFor(() -> TEACHER.equals(LoginUtils.getInstance().getAccount().getSession_id()));
		Activity teacherHome = home();
		tap(teacherHome, "我的评价");
		Activity about = next();
		waitFor(() -> shows(about, "王老师很耐心") && shows(about, "小明家长"));
		assertTrue(!shows(about, "学生很认真"));
		ListView list = ((PullToRefreshListView) about.findViewById(R.id.comment_listview)).getRefreshableView();
		// The adapter's count includes the header and footer views, so they are subtracted to
		// count the comment rows: 3 earlier comments plus 王老师很耐心 gives 4.
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void withdraw() throws Exception {
		finishedOrder();
		logIn("13800000001");
		Activity home = home();
		TeacherBasicDao basic = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		// The check reads the balance from the local teacher record, and the wait lasts until that
		// record holds the 240 from the finished order.
		waitFor(() -> basic.getTeacherBasic() != null && "240".equals(basic.getTeacherBasic().getDealmoney()));
		tap(home, "提现");
		Activity wallet = next();
		assertTrue(shows(wallet, "240 元"));
		tap(wallet, "申请提现");
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) wallet.findViewById(R.id.et_cardno)).setText("6222020000000000");
		((EditText) wallet.findViewById(R.id.et_bank)).setText("工商银行");
		((EditText) wallet.findViewById(R.id.et_money)).setText("300");
		tap(wallet, "申请提现");
		// 300 is more than the balance of 240, so the device refuses it.
		assertEquals("对不起，您要提现的金额超过账户余额", ShadowToast.getTextOfLatestToast());
		((EditText) wallet.findViewById(R.id.et_money)).setText("200");
		tap(wallet, "申请提现");
		waitFor(() -> wallet.isFinishing());
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// Each withdrawal is stored as a string array whose fourth entry holds the amount.
		assertEquals("200", ((String[]) ((List<?>) store("withdrawals")).get(0))[3]);
	}

	@Test
	public void theServersRefusalsAreShown() throws Exception {
		// an order paid elsewhere after the list was loaded can no longer be cancelled
		String unpaid = order(false), paid = order(true);
		logIn("13900000001");
		Activity home = home();
		tap(home, "我的订单");
		Activity orders = next();
		waitFor(() -> shows(orders, "去支付") && shows(orders, "去结课"));
		set(order(unpaid), "status", "1");
		tapRow(orders, "去支付");
		Activity detail = next();
		tap(detail, "取消订单");
		waitFor(() -> "只能取消待支付的订单".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the detail stays open.
		assertTrue(!detail.isFinishing());

		// an order refunded elsewhere is not shown as confirmed finished
		set(order(paid), "status", "3");
		find(orders.getWindow().getDecorView(), "去结课").performClick();
		waitFor(() -> "确认失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows(orders, "去结课") && !shows(orders, "待老师结课"));

		// a balance spent elsewhere after the wallet was opened
		finishedOrder();
		LoginUtils.getInstance().login("13800000001", MD5.calcMD5("123456", MD5.EncryptLength.EL_16));
		waitFor(() -> TEACHER.equals(LoginUtils.getInstance().getAccount().getSession_id()));
		Activity teacherHome = home();
		TeacherBasicDao basic = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		waitFor(() -> basic.getTeacherBasic() != null && "240".equals(basic.getTeacherBasic().getDealmoney()));
		tap(teacherHome, "提现");
		Activity wallet = next();
		// This 100 withdrawal leaves 140 on the server while the wallet still shows 240, so 200
		// passes the device's check and only the server refuses it; the store keeps just this one
		// withdrawal.
		postOk("/i/order/withdraw_add.php", "session_id", TEACHER, "cardno", "6222020000000000", "bank", "工商银行", "money", "100");
		((EditText) wallet.findViewById(R.id.et_cardno)).setText("6222020000000000");
		((EditText) wallet.findViewById(R.id.et_bank)).setText("工商银行");
		((EditText) wallet.findViewById(R.id.et_money)).setText("200");
		tap(wallet, "申请提现");
		waitFor(() -> "提现金额超过可提现余额".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((List<?>) store("withdrawals")).size());
	}

	// ---------------------------------------------------------------- helpers

	private static boolean shows(Activity activity, String text) {
		// contains on the gathered texts needs an exact match with one shown text, not merely part
		// of one.
		return texts(activity.getWindow().getDecorView()).contains(text);
	}

	private static ListView list(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		// Climbs from the matching view through its parents to the enclosing ListView.
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		return (ListView) v;
	}

	/** Taps the list row that shows the text. */
	private static void tapRow(Activity activity, String text) {
		ListView list = list(activity, text);
		View row = find(activity.getWindow().getDecorView(), text);
		// The position comes from the row, and the item id is passed as 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** The parent's new order of 2 hours of the maths course (240 元), marked paid in the server's store as the payment
	 * service's notification would when paid; its id. */
	private static String order(boolean paid) throws Exception {
		// 2 hours of the maths course at 120 元 gives 240 元.
		postOk("/i/order/order_add.php", "session_id", PARENT, "courseid", MATH, "hours", "2");
		List<Object> orders = store("orders");
		// The new order is taken to be the last one in the store.
		Object order = orders.get(orders.size() - 1);
		if (paid) {
			set(order, "status", "1");
		}
		return (String) get(order, "id");
	}

	/** A paid order that both sides have confirmed finished. */
	private static String finishedOrder() throws Exception {
		String id = order(true);
		// The parent confirms first, then the teacher; with both confirmations the order's 240
		// counts toward the teacher's balance, which the withdrawal tests rely on.
		postOk("/i/order/order_update.php", "session_id", PARENT, "act", "student_commit", "orderid", id);
		postOk("/i/order/order_update.php", "session_id", TEACHER, "act", "teacher_commit", "orderid", id);
		return id;
	}
}
