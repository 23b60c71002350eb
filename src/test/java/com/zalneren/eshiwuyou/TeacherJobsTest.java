/*
 * Walks the teacher's jobs against the test server: the parent account applying in four steps, the
 * review state and figures on the teacher's Mine tab, basic profile, teaching info, certificates
 * and courses. Helpers chain the steps, so step3() runs mine, step1 and step2 first, and each
 * screen's result is handed back with back(). Results are checked in the server's stored records
 * through user(), get() and fields(), and by reopening screens. The location fix is set through
 * system properties only where needed and cleared after every test.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.activity.AgreementActivity;
import com.zalneren.eshiwuyou.activity.ApplyToteacherActivity1;
import com.zalneren.eshiwuyou.activity.ApplyToteacherActivity2;
import com.zalneren.eshiwuyou.activity.ApplyToteacherActivity3;
import com.zalneren.eshiwuyou.activity.ApplyToteacherActivity4;
import com.zalneren.eshiwuyou.activity.MainTeacherActivity;
import com.zalneren.eshiwuyou.adapter.SubjectListAdapter;
import com.zalneren.eshiwuyou.dao.Account2Dao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.LoginUtils;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The teacher's jobs: applying in four steps, the status on the teacher's Mine tab, the profile, teaching info,
 * certificates and courses. */
public class TeacherJobsTest extends AppTestCase {

	/**
	 * The parent account that applies (id 10004) and the server's existing teacher (id 10001), as
	 * the ids in the checks show.
	 */
	private static final String PARENT = "13900000001", TEACHER = "13800000001";
	/**
	 * Key/value pairs of a location fix: even indexes are keys, odd ones values.
	 */
	private static final String[] FIX = { "lat", "39.0850", "lng", "117.2000", "province", "天津市", "city", "天津市",
			"district", "河西区", "street", "友谊路", "addrStr", "天津市河西区友谊路" };

	/** Clears the location fix, and lets the app's requests still on their way land in this test, not the next. */
	@After
	public void clearFix() throws Exception {
		// Steps by two over the keys only.
		for (int i = 0; i < FIX.length; i += 2) {
			System.clearProperty("baidu.location." + FIX[i]);
		}
	}

	@Test
	public void step1FillsTheTeacherTablesAndAgreeOpensStep2() throws Exception {
		Activity home = mine(PARENT);
		Activity step1 = step1(home);
		// The server's answer to becoming a teacher seeds the local teacher record with the
		// account's phone.
		assertEquals("13900000001", Account2Dao.getInstance().getAccount2().getTeacher_basic().getPhone());
		tap(step1, "同意");
		assertTrue(next() instanceof ApplyToteacherActivity2);
		// the same terms from Mine → 服务协议
		tap(home, "服务协议");
		Activity terms = next();
		assertTrue(terms instanceof AgreementActivity);
		tap(terms, "同意");
		assertTrue(next() instanceof ApplyToteacherActivity2);
	}

	@Test
	public void step2SendsTheBasicDataAndTheAvatarAndOpensStep3() throws Exception {
		// The fix is set before step 2 so the address editor can show the current street.
		for (int i = 0; i < FIX.length; i += 2) {
			System.setProperty("baidu.location." + FIX[i], FIX[i + 1]);
		}
		Activity step2 = step2();
		edit(step2, "真实姓名", "赵敏");
		// leaving the editor by its back button keeps the name
		tap(step2, "真实姓名");
		Activity editor = next();
		// Leaving the editor by its back button still finishes it; back() hands its result over,
		// and the name set before must survive.
		editor.findViewById(R.id.btn_toteacher_back).performClick();
		back(step2, editor);
		edit(step2, "昵称", "赵老师");
		edit(step2, "邮箱", "zhao@example.com");
		tap(step2, "性别");
		tapInDialog("女");
		tap(step2, "地址");
		Activity address = next();
		// The address screen fills its street line once the looper runs.
		ShadowLooper.idleMainLooper();
		assertTrue(shown(address).contains("当前街道：天津市河西区友谊路"));
		type(address, R.id.et_teachplace, "阳光公寓");
		tap(address, "完成");
		back(step2, address);
		// The address row joins the district, street and typed building.
		assertTrue(shown(step2).contains("河西区友谊路阳光公寓"));
		tap(step2, "头像");
		tapInDialog("相册");
		// The gallery answer points at a file the test writes, so the upload carries known bytes.
		File picked = new File(app().getFilesDir(), "picked.jpg");
		Files.write(picked.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
		shadowOf(step2).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(step2);
		Object me = user("10004");
		// user() is the server's record; its logo path must serve a non-empty picture.
		assertTrue(served((String) get(me, "logo")).length > 0);
		tap(step2, "下一步");
		assertTrue(next() instanceof ApplyToteacherActivity3);
		// The trailing "1 0" means marked as teacher with review status 0, the pending state.
		assertEquals("赵敏 赵老师 zhao@example.com 2 河西区 友谊路 阳光公寓 1 0",
				fields(me, "truename", "nickname", "email", "gender", "district", "street", "building", "isteacher", "auditstatus"));
	}

	@Test
	public void step3SendsTheTeachingInfoAndOpensStep4() throws Exception {
		Activity step3 = step3();
		edit(step3, "个性签名", "耐心细致");
		// The teaching years are stored as a number: "5年" is saved as 5.
		edit(step3, "教龄", "5年");
		tap(step3, "教师类型");
		tapInDialog("大学生");
		tap(step3, "授课时间");
		Activity table = next();
		// Each cell is day d, slot s, mapping to days[(d-1)*3 + (s-1)]: day6_1 is 5*3+0 = 15,
		// checked below.
		table.findViewById(R.id.day6_1).performClick();
		tap(table, "完成");
		back(step3, table);
		tap(step3, "毕业院校");
		Activity school = next();
		type(school, R.id.et_graduateschool, "南开大学");
		type(school, R.id.et_major, "化学");
		tap(school, "完成");
		back(step3, school);
		tap(step3, "下一步");
		assertTrue(next() instanceof ApplyToteacherActivity4);
		Object me = user("10004");
		assertEquals("耐心细致 5 大学生 南开大学 化学", fields(me, "sign", "teachyears", "teachertype", "graduateschool", "major"));
		assertEquals(1, ((int[]) get(me, "days"))[15]);
	}

	@Test
	public void step4UploadsACardAndFinishMakesATeacherWhomParentsFind() throws Exception {
		Activity step3 = step3();
		tap(step3, "下一步");
		Activity step4 = next();
		// Before finishing, the city's teacher list does not include the applicant.
		assertFalse(postOk("/i/teacher_list.php", "city", "天津市").contains("\"10004\""));
		tap(step4, "身份证");
		takePhoto(step4, "card");
		crop(step4);
		// papers[0] holds the uploaded ID card's path.
		String card = ((String[]) get(user("10004"), "papers"))[0];
		tap(step4, "完成");
		// The confirmation dialog's 好的 leads to the teacher home.
		tapInDialog("好的");
		Activity home = next();
		assertTrue(home instanceof MainTeacherActivity);
		// isteacher turns 1 both locally and on the server, and the city list then includes 10004.
		assertEquals("1", LoginUtils.getInstance().getAccount().getIsteacher());
		assertEquals("1", get(user("10004"), "isteacher"));
		assertTrue(postOk("/i/teacher_list.php", "city", "天津市").contains("\"teacherid\":\"10004\""));
		// Mine keeps the review state, and login_teacherinfo returns the card
		tap(home, "我的");
		ShadowLooper.idleMainLooper();
		assertTrue(shown(home).contains("教师身份正在审核,点击查看审核状态"));
		// The card path read back with the teacher info must equal the uploaded one; cardPath
		// drops the host so the two compare.
		waitFor(() -> card.equals(cardPath(Account2Dao.getInstance().getAccount2().getTeacher_papers().id_card)));
	}

	@Test
	public void teacherMineShowsTheReviewStateAndTheFiguresFromOrdersAndComments() throws Exception {
		// The parent books course 20001 for 2 hours; the new order is the store's last.
		postOk("/i/order/order_add.php", "session_id", "10004", "courseid", "20001", "hours", "2");
		List<Object> orders = store("orders");
		Object order = orders.get(orders.size() - 1);
		set(order, "status", "1"); // paid, as the payment service's notification marks it
		String id = (String) get(order, "id");
		// Both sides confirm the order before the parent's comment with 4 stars is accepted.
		postOk("/i/order/order_update.php", "session_id", "10004", "act", "student_commit", "orderid", id);
		postOk("/i/order/order_update.php", "session_id", "10001", "act", "teacher_commit", "orderid", id);
		postOk("/i/comment_add.php", "session_id", "10004", "orderid", id, "teacherid", "10001", "content", "讲得很清楚", "star", "4");
		logIn(TEACHER);
		// Starting with tabId tab4 opens Mine directly.
		ActivityController<MainTeacherActivity> c = Robolectric.buildActivity(MainTeacherActivity.class,
				new Intent().putExtra("tabId", "tab4")).setup();
		View mine = c.get().getWindow().getDecorView();
		waitFor(() -> texts(mine).contains("总课时:2课时"));
		// One 4-star comment gives 100.0% good ratings; four stars show, so star 4 is visible and
		// star 5 gone.
		assertTrue(texts(mine).contains("好评率：100.0%"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.img_start4).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.img_start5).getVisibility());
		// a resume asks for the review state and shows the answer: refused, with the reason
		set(user("10001"), "auditstatus", "2");
		set(user("10001"), "auditcomment", "证件照片不清晰");
		// Pausing and resuming makes Mine ask for the review state again; status 2 shows the
		// refusal line, and tapping it toasts the reason.
		c.pause().resume();
		waitFor(() -> texts(mine).contains("教师申请审核未通过,点击查看原因"));
		tap(c.get(), "教师申请审核未通过,点击查看原因");
		assertEquals("证件照片不清晰", toast());
	}

	@Test
	public void basicProfileIsSavedAndShownAgain() throws Exception {
		Activity home = mine(TEACHER);
		// The teacher record must be loaded before the profile screen opens.
		waitFor(() -> Account2Dao.getInstance().getAccount2() != null);
		tap(home, "基本资料");
		Activity basic = next();
		edit(basic, "真实姓名", "李静雯");
		edit(basic, "昵称", "王明老师");
		tap(basic, "性别");
		tapInDialog("女");
		// the birth date's picker and the address editor keep the edits made before them
		basic.findViewById(R.id.rl_teacher_birth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months in updateDate count from 0, so (1990, 0, 15) is stored as 1990-1-15.
		picker.updateDate(1990, 0, 15);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		tap(basic, "地址");
		Activity address = next();
		type(address, R.id.et_teachplace, "阳光大厦1201");
		tap(address, "完成");
		back(basic, address);
		tap(basic, "完成");
		waitFor(basic::isFinishing);
		// All edits, including those made before the picker and address editor, reach the server
		// together.
		assertEquals("李静雯 王明老师 2 1990-1-15 阳光大厦1201", fields(user("10001"), "truename", "nickname", "gender", "birthdate", "building"));
		tap(home, "基本资料");
		List<String> shown = shown(next());
		// Reopening reads the saved values back into the screen.
		assertTrue(shown.toString(), shown.contains("王明老师") && shown.contains("女") && shown.contains("李静雯"));
	}

	@Test
	public void teachingInfoWithSubjectsAndPricesIsSavedAndShownAgain() throws Exception {
		((int[]) get(user("10001"), "days"))[7] = 1; // Wednesday afternoon
		Activity home = mine(TEACHER);
		// Subject choices need the stages in the local table.
		waitFor(() -> Account2Dao.getInstance().getAccount2() != null && stagesLoaded());
		tap(home, "授课资料");
		Activity info = next();
		tap(info, "授课科目");
		Activity subjects = next();
		// The second subject slot already holds 数学 from the server's record.
		assertEquals("数学", ((TextView) subjects.findViewById(R.id.tv_subject2)).getText().toString());
		type(subjects, R.id.et_price1, "130");
		// The third slot's select button opens the subject pop-up.
		subjects.findViewById(R.id.btn_selectsub3).performClick();
		pick("外语", "英语口语");
		type(subjects, R.id.et_price3, "100");
		tap(subjects, "完成");
		back(info, subjects);
		tap(info, "授课时间");
		Activity table = next();
		// day7_3 sets days[6*3+2] = days[20]; day3_2 toggles days[7], set to 1 above, back to 0.
		table.findViewById(R.id.day7_3).performClick();
		table.findViewById(R.id.day3_2).performClick();
		tap(table, "完成");
		back(info, table);
		tap(info, "毕业院校");
		Activity school = next();
		type(school, R.id.et_major, "应用数学");
		tap(school, "完成");
		back(info, school);
		tap(info, "完成");
		Object me = user("10001");
		// Three subjects: the two existing 数学 rows plus 英语口语.
		waitFor(() -> ((List<?>) get(me, "subjects")).size() == 3);
		String offered = get(me, "subjects").toString();
		assertTrue(offered, offered.contains("subject=数学, price=130") && offered.contains("subject=英语口语, price=100"));
		assertEquals("应用数学", get(me, "major"));
		assertEquals(1, ((int[]) get(me, "days"))[20]);
		assertEquals(0, ((int[]) get(me, "days"))[7]);
		tap(home, "授课资料");
		String shown = shown(next()).toString();
		// The subject line lists each stage and subject; the school line joins school and major.
		assertTrue(shown, shown.contains("初中辅导 | 数学 , 高中辅导 | 数学 , 外语 | 英语口语") && shown.contains("南开大学 应用数学"));
	}

	@Test
	public void certificatesAreShownAndOneIsReplacedByANewUpload() throws Exception {
		Activity home = mine(TEACHER);
		waitFor(() -> Account2Dao.getInstance().getAccount2() != null);
		tap(home, "证件资料");
		Activity papers = next();
		// The papers screen has no 完成 button; each upload is saved on its own.
		assertFalse(shown(papers).contains("完成"));
		tap(papers, "教师证");
		takePhoto(papers, "card-1");
		// papers[3] is the teacher card's slot; the wait also needs the success toast.
		waitFor(() -> ((String[]) get(user("10001"), "papers"))[3] != null && "证件设置成功".equals(toast()));
		String first = ((String[]) get(user("10001"), "papers"))[3];
		assertArrayEquals("card-1".getBytes(StandardCharsets.UTF_8), served(first));
		// reopened, the screen shows the stored card; a new upload replaces it
		tap(home, "证件资料");
		Activity again = next();
		// Reopening shows the card the server holds.
		assertEquals(first, cardPath(Account2Dao.getInstance().getAccount2().getTeacher_papers().teach_card));
		tap(again, "教师证");
		takePhoto(again, "card-2");
		// A second photo gets a new path rather than the first one's.
		waitFor(() -> !first.equals(((String[]) get(user("10001"), "papers"))[3]));
		String second = ((String[]) get(user("10001"), "papers"))[3];
		assertArrayEquals("card-2".getBytes(StandardCharsets.UTF_8), served(second));
		waitFor(() -> second.equals(cardPath(Account2Dao.getInstance().getAccount2().getTeacher_papers().teach_card)));
	}

	@Test
	public void coursesAreListedAddedEditedAndDeleted() throws Exception {
		Activity home = mine(TEACHER);
		waitFor(TeacherJobsTest::stagesLoaded);
		tap(home, "授课课程");
		Activity courses = next();
		ListView list = (ListView) courses.findViewById(R.id.lv_course);
		// The teacher starts with two courses.
		waitFor(() -> list.getAdapter().getCount() == 2);
		tap(courses, "添加");
		Activity add = next();
		tap(add, "选择");
		pick("高中辅导", "物理");
		tap(add, "选择授课方式");
		tapInDialog("一对一");
		tap(add, "选择上课方式");
		tapInDialog("学生上门");
		type(add, R.id.et_price, "180");
		tap(add, "完成");
		waitFor(add::isFinishing);
		back(courses, add);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The server store held four courses before, so the new one is at index 4.
		Object course = ((List<?>) store("courses")).get(4);
		assertEquals("10001 高中辅导 物理 一对一 学生上门 180", fields(course, "teacherid", "schoolstage", "subject", "coursetype", "teachplace", "price"));
		// parents book it
		postOk("/i/order/order_add.php", "session_id", "10004", "courseid", String.valueOf(get(course, "courseid")), "hours", "1");
		// edit
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// Clicking the third row, the new course, opens its editor.
		Activity edit = next();
		type(edit, R.id.et_price, "200");
		tap(edit, "完成");
		waitFor(edit::isFinishing);
		back(courses, edit);
		// The edit changes the server's record in place, so the same object now reads 200.
		assertEquals("200", get(course, "price"));
		waitFor(() -> texts(list.getAdapter().getView(2, null, list)).contains("200元/小时"));
		// delete
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2);
		// A long click offers 删除 in a dialog.
		tapInDialog("删除");
		// Deleting brings the store back to four and the list to two, though the course was
		// booked.
		waitFor(() -> ((List<?>) store("courses")).size() == 4 && list.getAdapter().getCount() == 2);
	}

	@Test
	public void applyStepsRefuseMissingOrWrongFields() throws Exception {
		Activity step2 = step2();
		tap(step2, "真实姓名");
		Activity editor = next();
		// An untouched editor refuses 完成 on empty input and stays open.
		tap(editor, "完成");
		assertEquals("真实姓名不能为空", toast());
		assertFalse(editor.isFinishing());
		tap(step2, "地址");
		Activity address = next();
		tap(address, "完成");
		assertEquals("地址不能为空", toast());
		assertFalse(address.isFinishing());
		// the server refuses basic data without the real name
		tap(step2, "下一步");
		// Step 2's data goes out without a name, and the server's refusal keeps the account a
		// non-teacher.
		waitFor(() -> "资料未提交成功,请填写真实姓名".equals(toast()));
		assertEquals("0", get(user("10004"), "isteacher"));
		edit(step2, "真实姓名", "赵敏");
		tap(step2, "下一步");
		Activity step3 = next();
		// Teaching years must be digits: "五年" is refused and never shown on the row.
		edit(step3, "教龄", "五年");
		assertEquals("教龄请输入数字！", toast());
		assertFalse(shown(step3).contains("五年"));
	}

	@Test
	public void courseAndSubjectEditorsRefuseMissingOrWrongValues() throws Exception {
		Activity home = mine(TEACHER);
		waitFor(() -> Account2Dao.getInstance().getAccount2() != null && stagesLoaded());
		tap(home, "授课课程");
		tap(next(), "添加");
		Activity add = next();
		// Missing fields are refused one at a time in a fixed order: subject, teaching type,
		// place, price.
		tap(add, "完成");
		assertEquals("科目不能为空", toast());
		tap(add, "选择");
		pick("高中辅导", "物理");
		tap(add, "完成");
		assertEquals("授课方式不能为空", toast());
		tap(add, "选择授课方式");
		tapInDialog("一对一");
		tap(add, "完成");
		assertEquals("上课方式不能为空", toast());
		tap(add, "选择上课方式");
		tapInDialog("老师上门");
		tap(add, "完成");
		assertEquals("价格不能为空", toast());
		// A decimal price is refused too, and the store still holds its 4 courses.
		type(add, R.id.et_price, "12.5");
		tap(add, "完成");
		waitFor(() -> "价格请填写整数".equals(toast()));
		assertFalse(add.isFinishing());
		assertEquals(4, ((List<?>) store("courses")).size());
		// a chosen subject needs its price
		tap(home, "授课资料");
		Activity info = next();
		tap(info, "授课科目");
		Activity subjects = next();
		// Clearing the second subject's price makes 完成 name that subject in the refusal.
		type(subjects, R.id.et_price2, "");
		tap(subjects, "完成");
		assertEquals("科目 数学 价格不能为空", toast());
		assertFalse(subjects.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static List<String> shown(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in, starts the app and shows the Mine tab. */
	private static Activity mine(String phone) throws Exception {
		logIn(phone);
		Activity home = home();
		tap(home, "我的");
		// Idling lets the Mine tab show before the caller taps on it.
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Parent Mine → 身份转换 → 成为老师: step 1, once the server's answer filled the local teacher tables. */
	private static Activity step1(Activity home) throws Exception {
		// 身份转换 opens a dialog whose 成为老师 starts step 1.
		tap(home, "身份转换");
		tapInDialog("成为老师");
		Activity step1 = next();
		assertTrue(step1 instanceof ApplyToteacherActivity1);
		// Step 1 is returned only once the local teacher record exists.
		waitFor(() -> Account2Dao.getInstance().getAccount2() != null);
		return step1;
	}

	private static Activity step2() throws Exception {
		Activity step1 = step1(mine(PARENT));
		tap(step1, "同意");
		return next();
	}

	private static Activity step3() throws Exception {
		Activity step2 = step2();
		// Step 3 needs the real name, as the server refuses step 2's data without it.
		edit(step2, "真实姓名", "赵敏");
		tap(step2, "下一步");
		return next();
	}

	private static Intent nextIntent() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Hands the closed screen's result to the screen that asked for it, as the system does. */
	private static void back(Activity caller, Activity closed) {
		// The closed screen must have finished; its result code and data go to the caller.
		assertTrue(closed.isFinishing());
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** Opens the row's one-line editor, types the text and taps 完成. */
	private static void edit(Activity screen, String row, String text) throws Exception {
		tap(screen, row);
		Activity editor = next();
		((EditText) editor.findViewById(R.id.et_teacherinfo)).setText(text);
		tap(editor, "完成");
		// A refused value keeps the editor open and nothing is handed back, so callers can still
		// read the toast.
		if (editor.isFinishing()) {
			back(screen, editor);
		}
	}

	/** Picks the stage, then the subject, in the screen's subject pop-up. */
	private static void pick(String stage, String subject) {
		View pop = popup();
		// The stage is chosen first so the second list then holds that stage's subjects.
		choose((ListView) pop.findViewById(R.id.lv_sub1), stage);
		choose((ListView) pop.findViewById(R.id.lv_sub2), subject);
	}

	private static void choose(ListView list, String name) {
		SubjectListAdapter adapter = (SubjectListAdapter) list.getAdapter();
		// Clicks the first row whose subject equals the name and fails the test if no row does.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(adapter.getItem(i).getSubject())) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				return;
			}
		}
		fail("the list shows no " + name);
	}

	/** The camera, told where to write, writes the photo there and answers OK. */
	private static void takePhoto(Activity screen, String photo) throws Exception {
		tapInDialog("拍照");
		Intent camera = nextIntent();
		// The app reads the photo from the EXTRA_OUTPUT file after the OK answer, so the file and
		// its folders are made first.
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), photo.getBytes(StandardCharsets.UTF_8));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	private static boolean stagesLoaded() {
		// More than one stage means the subject table has been filled.
		return new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao()).getAllStage().size() > 1;
	}

	/** The path under /i/ of a card URL as the app stores it. */
	private static String cardPath(String url) {
		// Keeps the URL from its first "data" on: "…/i/data/a.jpg" gives "data/a.jpg"; null stays
		// null.
		return url == null ? null : url.substring(url.indexOf("data"));
	}

	/** The picture the server serves under /i/path. */
	private static byte[] served(String path) throws Exception {
		return download(System.getProperty("eshiwuyou.server") + "/i/" + path);
	}

	/** The record's fields, joined by spaces. */
	private static String fields(Object record, String... names) throws Exception {
		List<String> l = new ArrayList<String>();
		for (String name : names) {
			// String.valueOf writes a missing field as "null", so it shows in the joined text.
			l.add(String.valueOf(get(record, name)));
		}
		return String.join(" ", l);
	}
}
