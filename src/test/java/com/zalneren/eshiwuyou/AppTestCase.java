package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import com.loopj.android.http.AsyncHttpClient;
import com.zalneren.eshiwuyou.activity.LoadingActivity;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;

/**
 * Base of the app's tests: the backend replacement runs in-process and the app is pointed at it through the
 * eshiwuyou.server setting; the app itself starts from its manifest (EJiaJiaoApp) under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void startServer() {
		if (System.getProperty("eshiwuyou.server") == null) {
			System.setProperty("eshiwuyou.server", BackendServer.start(0));
		}
	}

	@Before
	public void resetServer() {
		BackendServer.reset();
	}

	/** The app keeps singletons in statics; each test begins with a new app, so they go with the old one. */
	@After
	public void clearSingletons() throws Exception {
		// a request still on its way would land in the next test's database
		Field client = EJiaJiaoHttpClient.class.getDeclaredField("client");
		client.setAccessible(true);
		Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
		pool.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(null));
		waitFor(() -> requests.getActiveCount() == 0);
		ShadowLooper.idleMainLooper();
		com.zalneren.eshiwuyou.db.DatabaseHelper.getDatabaseHelper().close();
		RuntimeEnvironment.getApplication().deleteDatabase("eshiwuyou.db");
		for (String[] f : new String[][] {
				{"com.zalneren.eshiwuyou.db.DatabaseHelper", "helper"},
				{"com.zalneren.eshiwuyou.util.LoginUtils", "mInstance"},
				{"com.zalneren.eshiwuyou.util.LoginUtils2", "mInstance"},
				{"com.zalneren.eshiwuyou.util.UserUtils", "mInstance"},
				{"com.zalneren.eshiwuyou.activity.ActivityUtils", "instance"},
				{"com.zalneren.eshiwuyou.dao.Account2Dao", "mInstance"},
				{"com.easemob.chat.EMChat", "instance"},
				{"com.easemob.chat.EMChatManager", "instance"},
				{"com.easemob.chat.EMContactManager", "instance"},
				{"com.easemob.chat.EMGroupManager", "instance"}}) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Logs in through the app's login with one of the server's sample accounts (password 123456): teachers
	 * 13800000001-3, parent 13900000001. */
	protected static void logIn(String phone) throws Exception {
		LoginUtils.getInstance().login(phone, MD5.calcMD5("123456", MD5.EncryptLength.EL_16));
		waitFor(() -> LoginUtils.getInstance().getAccount() != null);
	}

	/** Starts the app at its launcher past the first-run guide and returns the home that it opens. */
	protected static Activity home() throws Exception {
		new SharedPreferenceUtil(RuntimeEnvironment.getApplication(), Consts.FIRST_PREF).setIsFirstIn(false);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return follow();
	}

	/** Runs the main looper until the condition holds, as answers from the server arrive on it. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", condition.call());
	}

	/** Starts an activity as the system would. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the app asked for last, as the system would; null when it asked for none. */
	@SuppressWarnings("unchecked")
	protected static Activity follow() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return start(cls, next);
	}

	/** The texts of the shown TextViews (buttons and fields included) under a view. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Clicks the shown view whose text is the given one. */
	protected static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertTrue("no view shows " + text, view != null);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Swipes the screen's pager on until a page shows the text, as a user would. */
	protected static void swipeTo(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		ViewPager pages = pager(root);
		for (int i = 0; pages != null && find(root, text) == null && i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i);
			ShadowLooper.idleMainLooper();
		}
	}

	private static ViewPager pager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager found = pager(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
