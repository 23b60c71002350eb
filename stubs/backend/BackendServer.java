/*
 * Stands in for the app's server, which cannot be had: a small working replacement on the JDK's
 * HTTP server. Every API path answers the envelope {"code", "detail", "data"} (code 1 = success);
 * uploaded pictures are served under /i/<path>, the update package under /i/update/, and the
 * invite landing page at /share/index.php. Data is kept in memory (see Store).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public final class BackendServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** endpoints whose data is one object, and those whose data is a path string */
	private static final Set<String> OBJECT_DATA = Set.of("/i/order/order_add.php", "/i/demand_detail.php", "/i/teacher_detail.php", "/i/update.php");
	private static final Set<String> STRING_DATA = Set.of("/i/userlogo_save.php", "/i/teacher/teacher_papers_save.php");
	/** an empty zip: the update package when no -Dbackend.apk=<file> is given */
	private static final byte[] EMPTY_ZIP = { 0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private static HttpServer server;

	/** Starts on 127.0.0.1 (port 0 = any free port) and returns the base URL "http://127.0.0.1:PORT". */
	public static synchronized String start(int port) {
		// loads the store before any request: a request thread that first touches it while holding its lock
		// deadlocks with a reset() on another thread
		Store.reset();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", BackendServer::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Restores the start state of the data. */
	public static void reset() {
		Store.reset();
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8088));
		Thread.currentThread().join();
	}

	private static Object route(String path, Req r) {
		switch (path) {
		// account
		case "/i/login.php": return Accounts.login(r);
		case "/i/savereg.php": return Accounts.register(r);
		case "/sms/sms.php": return Accounts.sms(r);
		case "/sms/sms_resetpwd.php": return Accounts.smsResetPwd(r);
		case "/i/forgetpwd.php": return Accounts.forgetPwd(r);
		case "/i/resetpwd.php": return Accounts.resetPwd(r);
		case "/i/student_add.php": return Accounts.editProfile(r);
		case "/i/teacher/login_teacherinfo.php": return Accounts.teacherInfo(r);
		case "/i/userlogo_save.php": return Accounts.saveLogo(r);
		// reference data
		case "/i/enum.php": return Accounts.enums(r);
		case "/i/subject_list.php": return Accounts.subjects(r);
		case "/i/city_list.php": return Accounts.cities(r);
		case "/i/districtlist.php": return Accounts.districts(r);
		// teachers
		case "/i/teacher_list.php": return Teachers.list(r);
		case "/i/teacher_list_map.php": return Teachers.map(r);
		case "/i/teacher_detail.php": return Teachers.detail(r);
		// demands and bids
		case "/i/demand_add.php": return Demands.add(r);
		case "/i/my_demand_list.php": return Demands.mine(r);
		case "/i/demand_list.php": return Demands.open(r);
		case "/i/demand_del.php": return Demands.delete(r);
		case "/i/demand_detail.php": return Demands.detail(r);
		case "/i/bid_add.php": return Demands.bid(r);
		// follows
		case "/i/favorite_teacher_list.php": return Teachers.follows(r);
		case "/i/favorite_teacher_add.php": return Teachers.follow(r);
		case "/i/favorite_teacher_del.php": return Teachers.unfollow(r);
		case "/i/my_teacher_list.php": return Teachers.myTeachers(r);
		// calls
		case "/i/call_history_list.php": return Demands.calls(r);
		case "/i/call_history_del.php": return Demands.deleteCall(r);
		case "/i/call_add.php": return Demands.addCall(r);
		// messages, chat
		case "/i/msg_list.php": return Demands.list(r);
		case "/i/msg_list_del.php": return Demands.deleteConversation(r);
		case "/i/msg_dialog.php": return Demands.dialog(r);
		case "/i/msg_add.php": return Demands.send(r);
		case "/i/easemob_chatlist.php": return Demands.chatNames(r);
		// orders
		case "/i/order/order_add.php": return Orders.add(r);
		case "/i/order/orderlist.php": return Orders.student(r);
		case "/i/order/teacher_orderlist.php": return Orders.teacher(r);
		case "/i/order/order_update.php": return Orders.update(r);
		case "/i/order/withdraw_add.php": return Orders.withdraw(r);
		// teacher profile, courses, students
		case "/i/teacher/teacher_basic_add.php": return Teachers.saveBasic(r);
		case "/i/teacher/teacher_teachinfo_add.php": return Teachers.saveTeachinfo(r);
		case "/i/teacher/teacher_papers_save.php": return Teachers.savePaper(r);
		case "/i/teacher/courselist.php": return Teachers.courses(r);
		case "/i/teacher/course_add.php": return Teachers.saveCourse(r);
		case "/i/teacher/course_del.php": return Teachers.deleteCourse(r);
		case "/i/teacher/my_student_list.php": return Teachers.students(r);
		// comments
		case "/i/comment_add.php": return Teachers.addComment(r, true);
		case "/i/teacher/comment_add.php": return Teachers.addComment(r, false);
		case "/I/student_comment_list.php": return Teachers.comments(r, false);
		case "/i/teacher_comment_list.php": return Teachers.comments(r, true);
		// feedback, errors, update
		case "/i/feedback_add.php": return Accounts.feedback(r);
		case "/i/log_err.php": return Accounts.logErr(r);
		case "/i/update.php": return Accounts.update(r);
		default: return null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/share/index.php")) {
				share(ex);
			} else if (path.startsWith("/i/") && !path.endsWith(".php")) {
				file(ex, path.substring(3));
			} else {
				api(ex, path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", "server error".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void api(HttpExchange ex, String path) throws IOException {
		Req r = new Req(ex);
		Object data;
		int code = 1;
		synchronized (Store.class) {
			try {
				data = route(path, r);
			} catch (Store.Fail f) {
				code = f.code;
				r.detail = f.getMessage();
				data = OBJECT_DATA.contains(path) ? new LinkedHashMap<String, Object>() : STRING_DATA.contains(path) ? "" : new ArrayList<Object>();
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String json = GSON.toJson(Views.o("code", code, "detail", r.detail, "data", data));
		send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** /i/<path>: an uploaded picture, or the update package */
	private static void file(HttpExchange ex, String name) throws IOException {
		byte[] b;
		synchronized (Store.class) {
			b = Store.files.get(name);
		}
		String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
		if (name.equals(Store.ref.getAsJsonObject("update").get("apk").getAsString())) {
			String apk = System.getProperty("backend.apk");
			b = apk == null ? EMPTY_ZIP : Files.readAllBytes(Paths.get(apk));
			type = "application/vnd.android.package-archive";
		}
		if (b == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, type, b);
		}
	}

	/** /share/index.php?inviteCode=<inviter's id>: the invite landing page */
	private static void share(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		String code = "";
		for (String kv : q == null ? new String[0] : q.split("&")) {
			if (kv.startsWith("inviteCode=")) {
				code = URLDecoder.decode(kv.substring(11), StandardCharsets.UTF_8);
			}
		}
		Store.User u;
		synchronized (Store.class) {
			u = Store.user(code);
		}
		String who = u == null ? "您的好友" : "您的好友 " + esc(u.nickname);
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>邀请注册</title></head><body><h2>" + who + " 邀请您一起找家教、做家教</h2>"
				+ "<p>下载应用并注册，注册时填写邀请码：<b>" + esc(code) + "</b></p></body></html>";
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
