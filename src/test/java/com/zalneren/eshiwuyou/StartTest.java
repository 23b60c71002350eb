/*
 * Checks the app's start: the splash leading to the guide or to a home screen, the first run
 * through the guide to the parent home with reference data loaded, and tab switching on both
 * homes. launch() is shared with the Start program, which begins from it.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.zalneren.eshiwuyou.activity.GuidePageActivity;
import com.zalneren.eshiwuyou.activity.LoadingActivity;
import com.zalneren.eshiwuyou.activity.MainParentActivity;
import com.zalneren.eshiwuyou.activity.MainTeacherActivity;
import com.zalneren.eshiwuyou.dao.EnumDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestCase {

	/** Runs the launcher and its 3 s splash, then starts the screen it leads to. */
	static Activity launch() throws Exception {
		// setup() runs create, start and resume; idling three seconds of looper time fires the
		// splash's delayed jump, and follow() picks up the screen it started.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return follow();
	}

	@Test
	public void firstRunLeadsThroughTheGuideToTheParentHome() throws Exception {
		Activity guide = launch();
		assertTrue(guide instanceof GuidePageActivity);
		// The button sits on the last guide page, so the pager is swiped to it first.
		swipeTo(guide, "立即体验");
		tap(guide, "立即体验");
		Activity home = follow();
		assertTrue(home instanceof MainParentActivity);
		assertTrue(texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("找老师", "聘请", "消息", "我的")));
		assertTrue(guide.isFinishing());
		// the reference data reached the tables from the server
		waitFor(() -> new EnumDao(DatabaseHelper.getDatabaseHelper().getEnumDao()).getAll().size() > 0
				&& new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao()).getAll().stream()
						.anyMatch(subject -> "钢琴".equals(subject.getSubject())));
		// the guide is shown once
		assertEquals(false, new SharedPreferenceUtil(RuntimeEnvironment.getApplication(), Consts.FIRST_PREF).getIsFirstIn());
	}

	@Test
	public void aStoredTeacherAccountReachesTheTeacherHome() throws Exception {
		logIn("13800000001");
		// With a teacher account stored, the start reaches the teacher home instead.
		assertTrue(home() instanceof MainTeacherActivity);
	}

	@Test
	public void eachHomeSwitchesTabs() throws Exception {
		// Each home has four tabs whose labels map to fragment tags tab1 to tab4 in this order.
		switchTabs(start(MainParentActivity.class, new Intent()), "找老师", "聘请", "消息", "我的");
		logIn("13800000001");
		switchTabs(start(MainTeacherActivity.class, new Intent()), "标库", "消息", "学生", "我的");
	}

	private static void switchTabs(Activity home, String... labels) {
		// After each tap exactly the fragment with the matching tag must be visible: tapping 消息,
		// the third label, leaves only tab3 visible, the others absent or hidden.
		for (int i = 0; i < labels.length; i++) {
			tap(home, labels[i]);
			ShadowLooper.idleMainLooper();
			for (int j = 0; j < labels.length; j++) {
				Fragment tab = home.getFragmentManager().findFragmentByTag("tab" + (j + 1));
				assertEquals(labels[i] + " shows tab" + (i + 1), i == j, tab != null && tab.isVisible());
			}
		}
	}
}
