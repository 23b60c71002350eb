package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
		waitForRequests();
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

	/** Waits until no request of the app is on its way, and runs the main looper to hand their answers on. */
	protected static void waitForRequests() throws Exception {
		Field client = EJiaJiaoHttpClient.class.getDeclaredField("client");
		client.setAccessible(true);
		Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
		pool.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(null));
		waitFor(() -> requests.getActiveCount() == 0);
		ShadowLooper.idleMainLooper();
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
		click(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the shown view under root whose text is the given one (or its clickable parent). */
	protected static void click(View root, String text) {
		View view = find(root, text);
		assertTrue("no view shows " + text, view != null);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Clicks the view of the latest dialog whose text is the given one, then runs the main looper. */
	protected static void tapInDialog(String text) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().equals(text)) {
				view.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("the dialog shows no " + text);
	}

	/** The content of the latest popup window. */
	protected static View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** Types the text into the screen's field. */
	protected static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The app under test. */
	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Waits for the app to start an activity and starts it. */
	protected static Activity next() throws Exception {
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return follow();
	}

	/** The system's crop returns the cropped picture in the extra "data". */
	protected static void crop(Activity screen) {
		Intent crop = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** Sends a form (name, value pairs) to the server, as another device's app would; returns the answer. */
	protected static String post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("eshiwuyou.server") + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** As post, and the answer must be a success. */
	protected static String postOk(String path, String... kv) throws Exception {
		String answer = post(path, kv);
		assertTrue(answer, answer.contains("\"code\":1"));
		return answer;
	}

	/** The bytes that the server serves at the URL. */
	protected static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	// the server's store (backend.Store) is the server's own: read through reflection

	/** A static field of the server's store. */
	@SuppressWarnings("unchecked")
	protected static <T> T store(String name) throws Exception {
		Field f = Class.forName("backend.Store").getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(null);
	}

	/** The store's user with the id; null when none. */
	protected static Object user(String id) throws Exception {
		for (Object u : AppTestCase.<List<?>>store("users")) {
			if (id.equals(get(u, "id"))) {
				return u;
			}
		}
		return null;
	}

	/** The store's order with the id; null when none. */
	protected static Object order(String id) throws Exception {
		for (Object o : AppTestCase.<List<?>>store("orders")) {
			if (id.equals(get(o, "id"))) {
				return o;
			}
		}
		return null;
	}

	/** A field of an object (a record of the store, a screen), read through reflection. */
	protected static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a field of an object (a record of the store) through reflection. */
	protected static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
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

	/** The shown view under view whose text is the given one; null when none. */
	protected static View find(View view, String text) {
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
