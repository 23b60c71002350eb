/*
 * Edits a teacher's weekly teaching-time grid of seven days by three slots, stored as one
 * TeacherTeachinfo record. setContentLayout loads the record through the DAO, or adds a new one
 * tagged with the session id, and copies its values into flag. findViewById then binds the 21
 * cells and colors each one from the record, so setContentLayout must already have run. Each cell
 * click toggles flag and the matching field of the in-memory record. Only the finish button writes
 * the record back with dao.update and returns RESULT_OK; back just closes.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherTeachinfo;
import com.zalneren.eshiwuyou.dao.TeacherTeachinfoDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.UserUtils;

/**
 * 编辑课程表、时间表
 * 
 */
public class EditCourseTableActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton btn_toteacher_back;
	private Button btn_toteacher_next;
	private TextView tv_toteacher_title;
	/**
	 * Row is the day (dayN uses row N-1), column the time slot (dayN_M uses column M-1). A click
	 * flips an entry between 1 and 0 and writes the new value into teach_info. initFlag starts
	 * each entry at its stored value.
	 */
	private int[][] flag = new int[7][3];
	/**
	 * The record edited here: loaded or created in setContentLayout, changed in memory by each
	 * cell click, and written to the database only by the finish button.
	 */
	private TeacherTeachinfo teach_info;
	/**
	 * One cell per day and slot, named dayD_S; each is bound in initCourseTime, colored in
	 * setCourseTime and routed through onClick.
	 */
	private TextView day1_1, day1_2, day1_3, day2_1, day2_2, day2_3, day3_1,
			day3_2, day3_3, day4_1, day4_2, day4_3, day5_1, day5_2, day5_3,
			day6_1, day6_2, day6_3, day7_1, day7_2, day7_3;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_course);
		TeacherTeachinfoDao dao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		teach_info = dao.getTeacherTeachinfo();
		// With no stored record, a new one carrying the current session id is added at once, so a
		// row exists even if the user then leaves with the back button.
		if (teach_info == null) {
			teach_info = new TeacherTeachinfo();
			teach_info.setSession_id(UserUtils.getInstance().getSessionId());
			dao.add(teach_info);
		}
		// initFlag reads every value from teach_info, so it has to come after the record is loaded
		// or created.
		initFlag();
	}

	@Override
	public void findViewById() {
		// 设置标题
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("授课时间");
		// 设置下一步动作按钮
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);
		// 设置返回按钮
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
		// The cells must be bound before setCourseTime colors them, and setCourseTime reads
		// teach_info, which setContentLayout has to have set.
		initCourseTime();
		setCourseTime(teach_info);
	}

	@Override
	public void initWidgets() {

	}

	/**
	 * Replaces the 7x3 array allocated at the field with the stored values; row i holds day i+1
	 * and column j holds slot j+1, so getDay3_2 lands in flag[2][1].
	 */
	private void initFlag() {
		TeacherTeachinfo t = teach_info;
		flag = new int[][] { { t.getDay1_1(), t.getDay1_2(), t.getDay1_3() },
				{ t.getDay2_1(), t.getDay2_2(), t.getDay2_3() }, { t.getDay3_1(), t.getDay3_2(), t.getDay3_3() },
				{ t.getDay4_1(), t.getDay4_2(), t.getDay4_3() }, { t.getDay5_1(), t.getDay5_2(), t.getDay5_3() },
				{ t.getDay6_1(), t.getDay6_2(), t.getDay6_3() }, { t.getDay7_1(), t.getDay7_2(), t.getDay7_3() } };
	}

	/**
	 * Binds all 21 cells and points every one at this activity's onClick; the order of the calls
	 * has no effect.
	 */
	private void initCourseTime() {
		day1_1 = (TextView) findViewById(R.id.day1_1);
		day2_1 = (TextView) findViewById(R.id.day2_1);
		day3_1 = (TextView) findViewById(R.id.day3_1);
		day4_1 = (TextView) findViewById(R.id.day4_1);
		day5_1 = (TextView) findViewById(R.id.day5_1);
		day6_1 = (TextView) findViewById(R.id.day6_1);
		day7_1 = (TextView) findViewById(R.id.day7_1);
		day1_2 = (TextView) findViewById(R.id.day1_2);
		day2_2 = (TextView) findViewById(R.id.day2_2);
		day3_2 = (TextView) findViewById(R.id.day3_2);
		day4_2 = (TextView) findViewById(R.id.day4_2);
		day5_2 = (TextView) findViewById(R.id.day5_2);
		day6_2 = (TextView) findViewById(R.id.day6_2);
		day7_2 = (TextView) findViewById(R.id.day7_2);
		day1_3 = (TextView) findViewById(R.id.day1_3);
		day2_3 = (TextView) findViewById(R.id.day2_3);
		day3_3 = (TextView) findViewById(R.id.day3_3);
		day4_3 = (TextView) findViewById(R.id.day4_3);
		day5_3 = (TextView) findViewById(R.id.day5_3);
		day6_3 = (TextView) findViewById(R.id.day6_3);
		day7_3 = (TextView) findViewById(R.id.day7_3);
		day1_1.setOnClickListener(this);
		day2_1.setOnClickListener(this);
		day3_1.setOnClickListener(this);
		day4_1.setOnClickListener(this);
		day5_1.setOnClickListener(this);
		day6_1.setOnClickListener(this);
		day7_1.setOnClickListener(this);
		day1_2.setOnClickListener(this);
		day2_2.setOnClickListener(this);
		day3_2.setOnClickListener(this);
		day4_2.setOnClickListener(this);
		day5_2.setOnClickListener(this);
		day6_2.setOnClickListener(this);
		day7_2.setOnClickListener(this);
		day1_3.setOnClickListener(this);
		day2_3.setOnClickListener(this);
		day3_3.setOnClickListener(this);
		day4_3.setOnClickListener(this);
		day5_3.setOnClickListener(this);
		day6_3.setOnClickListener(this);
		day7_3.setOnClickListener(this);
	}

	/**
	 * Colors cells from the record passed in, not from flag. A stored 0 gets detail_course_bg and
	 * any other value gets course_normal. This matches what setSelectBg shows after a click,
	 * because initFlag copied the same values.
	 */
	private void setCourseTime(TeacherTeachinfo teach_info) {
		initCourse(day1_1, teach_info.getDay1_1() == 0 ? true : false);
		initCourse(day2_1, teach_info.getDay2_1() == 0 ? true : false);
		initCourse(day3_1, teach_info.getDay3_1() == 0 ? true : false);
		initCourse(day4_1, teach_info.getDay4_1() == 0 ? true : false);
		initCourse(day5_1, teach_info.getDay5_1() == 0 ? true : false);
		initCourse(day6_1, teach_info.getDay6_1() == 0 ? true : false);
		initCourse(day7_1, teach_info.getDay7_1() == 0 ? true : false);

		initCourse(day1_2, teach_info.getDay1_2() == 0 ? true : false);
		initCourse(day2_2, teach_info.getDay2_2() == 0 ? true : false);
		initCourse(day3_2, teach_info.getDay3_2() == 0 ? true : false);
		initCourse(day4_2, teach_info.getDay4_2() == 0 ? true : false);
		initCourse(day5_2, teach_info.getDay5_2() == 0 ? true : false);
		initCourse(day6_2, teach_info.getDay6_2() == 0 ? true : false);
		initCourse(day7_2, teach_info.getDay7_2() == 0 ? true : false);

		initCourse(day1_3, teach_info.getDay1_3() == 0 ? true : false);
		initCourse(day2_3, teach_info.getDay2_3() == 0 ? true : false);
		initCourse(day3_3, teach_info.getDay3_3() == 0 ? true : false);
		initCourse(day4_3, teach_info.getDay4_3() == 0 ? true : false);
		initCourse(day5_3, teach_info.getDay5_3() == 0 ? true : false);
		initCourse(day6_3, teach_info.getDay6_3() == 0 ? true : false);
		initCourse(day7_3, teach_info.getDay7_3() == 0 ? true : false);
	}

	/**
	 * The boolean parameter shadows the flag field; callers pass true when the stored value is 0.
	 */
	private void initCourse(TextView tv, boolean flag) {
		if (flag) {
			tv.setTextColor(getResources().getColor(R.color.detail_course_bg));
		} else {
			tv.setTextColor(getResources().getColor(R.color.course_normal));
		}
	}

	@Override
	public void onClick(View view) {
		// Each cell case first toggles flag through setSelectBg, then copies the new value into
		// the matching setter; reversing the two would store the value from before the click.
		switch (view.getId()) {
		case R.id.day1_1:
			setSelectBg(day1_1, 0, 0);
			teach_info.setDay1_1(flag[0][0]);
			break;
		case R.id.day2_1:
			setSelectBg(day2_1, 1, 0);
			teach_info.setDay2_1(flag[1][0]);
			break;
		case R.id.day3_1:
			setSelectBg(day3_1, 2, 0);
			teach_info.setDay3_1(flag[2][0]);
			break;
		case R.id.day4_1:
			setSelectBg(day4_1, 3, 0);
			teach_info.setDay4_1(flag[3][0]);
			break;
		case R.id.day5_1:
			setSelectBg(day5_1, 4, 0);
			teach_info.setDay5_1(flag[4][0]);
			break;
		case R.id.day6_1:
			setSelectBg(day6_1, 5, 0);
			teach_info.setDay6_1(flag[5][0]);
			break;
		case R.id.day7_1:
			setSelectBg(day7_1, 6, 0);
			teach_info.setDay7_1(flag[6][0]);
			break;
		case R.id.day1_2:
			setSelectBg(day1_2, 0, 1);
			teach_info.setDay1_2(flag[0][1]);
			break;
		case R.id.day2_2:
			setSelectBg(day2_2, 1, 1);
			teach_info.setDay2_2(flag[1][1]);
			break;
		case R.id.day3_2:
			setSelectBg(day3_2, 2, 1);
			teach_info.setDay3_2(flag[2][1]);
			break;
		case R.id.day4_2:
			setSelectBg(day4_2, 3, 1);
			teach_info.setDay4_2(flag[3][1]);
			break;
		case R.id.day5_2:
			setSelectBg(day5_2, 4, 1);
			teach_info.setDay5_2(flag[4][1]);
			break;
		case R.id.day6_2:
			setSelectBg(day6_2, 5, 1);
			teach_info.setDay6_2(flag[5][1]);
			break;
		case R.id.day7_2:
			setSelectBg(day7_2, 6, 1);
			teach_info.setDay7_2(flag[6][1]);
			break;
		case R.id.day1_3:
			setSelectBg(day1_3, 0, 2);
			teach_info.setDay1_3(flag[0][2]);
			break;
		case R.id.day2_3:
			setSelectBg(day2_3, 1, 2);
			teach_info.setDay2_3(flag[1][2]);
			break;
		case R.id.day3_3:
			setSelectBg(day3_3, 2, 2);
			teach_info.setDay3_3(flag[2][2]);
			break;
		case R.id.day4_3:
			setSelectBg(day4_3, 3, 2);
			teach_info.setDay4_3(flag[3][2]);
			break;
		case R.id.day5_3:
			setSelectBg(day5_3, 4, 2);
			teach_info.setDay5_3(flag[4][2]);
			break;
		case R.id.day6_3:
			setSelectBg(day6_3, 5, 2);
			teach_info.setDay6_3(flag[5][2]);
			break;
		case R.id.day7_3:
			setSelectBg(day7_3, 6, 2);
			teach_info.setDay7_3(flag[6][2]);
			break;
		// Leaves without dao.update, so the toggles stay only in the in-memory record. A record
		// added in setContentLayout remains in the database.
		case R.id.btn_toteacher_back:
			finish();
			break;
		case R.id.btn_toteacher_next:
			// Writes every cell to the database in one update, then returns RESULT_OK with an
			// empty intent, so the caller gets no values back and has to reload them.
			TeacherTeachinfoDao dao = new TeacherTeachinfoDao(
					DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
			dao.update(teach_info);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles one cell. A 1 becomes 0 and shows detail_course_bg; anything else, including 0 or an
	 * unexpected 2, becomes 1 and shows course_normal. For example, clicking a cell stored as 0
	 * stores 1 and colors it course_normal.
	 */
	private void setSelectBg(TextView tv, int x, int y) {
		if (flag[x][y] == 1) {
			tv.setTextColor(getResources().getColor(R.color.detail_course_bg));
			flag[x][y] = 0;
		} else {
			tv.setTextColor(getResources().getColor(R.color.course_normal));
			flag[x][y] = 1;
		}
	}
}
