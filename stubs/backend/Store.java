/*
 * Stands in for the app's server, which cannot be had: the in-memory store of the local backend.
 * All data lives in static fields for the life of the process; reset() restores the start state
 * (reference data and sample accounts from data.json on the class path).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {

	/** 一个账户. Its id is the session_id, userid and teacherid alike. */
	static class User {
		String id, login, pwd, isteacher = "0", nickname = "", gender = "0", birthdate = "", email = "", phone = "", logo = "", invitecode = "";
		long createdate;
		// 最后位置 / 老师地址
		String province = "", city = "", citycode = "", district = "", street = "", streetnumber = "", building = "";
		double lat, lng;
		long coordinatetime;
		// 老师基本资料与审核 (auditstatus 0 审核中 1 已认证 2 未通过)
		String truename = "", auditstatus = "0", auditcomment = "";
		// 授课资料
		String teachplace = "", teachtime = "", democlass = "", teachyears = "", teachertype = "", sign = "", introduction = "",
				graduateschool = "", major = "", enrolldate = "", graduatedate = "", companyname = "";
		List<Map<String, String>> subjects = new ArrayList<Map<String, String>>();
		int[] days = new int[21];
		// 证件: id_card, graduation_card, student_card, teach_card, card5
		String[] papers = new String[5];
		int[] paperstatus = new int[5];
		// 收入, 已提现, 总课时, 成交数, 浏览数
		int income, withdrawn, classhour, dealnumbers, viewcount;
	}

	static class Course {
		int courseid, isdemo;
		String teacherid, subjectid = "", subject = "", subject_other = "", schoolstage = "", teachplace = "", coursetype = "", price = "";
	}

	static class Demand {
		String id, userid, gender, schoolstage, subject, subject_other, teachplace, coursetype, startdate, price, content, title;
		String province, city, citycode, district, street, streetnumber, address;
		double lat, lng;
		long createdate;
		int viewcount;
		boolean deleted;
		List<String> bidders = new ArrayList<String>();
	}

	static class Order {
		String id, ordernum, userid, teacherid, truename, phone, address, remark, status = "0", paytype = "";
		Course course;
		int hours, price, actualprice;
		long orderdate, paydate;
		String student_commit = "0", teacher_commit = "0", student_comment = "0", teacher_comment = "0";
	}

	/** aboutTeacher: written by the student about the teacher, else by the teacher about the student. */
	static class Comment {
		String id, orderid, teacherid, studentid, author, content;
		boolean aboutTeacher;
		int stars;
		long createdate;
	}

	static class Call {
		String id, caller, callee, phone;
		long start, end;
		int duration;
		boolean callerDel, calleeDel;
	}

	/** 站内信; from "0" is a system notice. */
	static class Msg {
		String id, from, to, text;
		long time;
		boolean read, fromDel, toDel;
	}

	/** Thrown by an endpoint: answered as {code, detail, empty data}. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String detail) {
			super(detail);
			this.code = code;
		}
	}

	static final Gson GSON = new Gson();
	static final String SYSTEM = "0";

	static JsonObject ref;
	static List<User> users;
	static List<Course> courses;
	static List<Demand> demands;
	static List<Order> orders;
	static List<Comment> comments;
	static List<Call> calls;
	static List<Msg> msgs;
	/** {userid, teacherid} */
	static List<String[]> favorites;
	/** {userid, cardno, bank, money, time} */
	static List<String[]> withdrawals;
	/** {userid, content, time} */
	static List<String[]> feedback;
	/** {userid, log, time} */
	static List<String[]> errlogs;
	/** uploaded files by their path under /i/ */
	static Map<String, byte[]> files;
	private static int seq;

	static {
		reset();
	}

	static synchronized void reset() {
		try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
			ref = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		users = new ArrayList<User>();
		courses = new ArrayList<Course>();
		demands = new ArrayList<Demand>();
		orders = new ArrayList<Order>();
		comments = new ArrayList<Comment>();
		calls = new ArrayList<Call>();
		msgs = new ArrayList<Msg>();
		favorites = new ArrayList<String[]>();
		withdrawals = new ArrayList<String[]>();
		feedback = new ArrayList<String[]>();
		errlogs = new ArrayList<String[]>();
		files = new HashMap<String, byte[]>();
		seq = 20000;
		for (JsonElement e : ref.getAsJsonArray("users")) {
			User u = GSON.fromJson(e, User.class);
			u.createdate = u.coordinatetime = now();
			users.add(u);
		}
		for (JsonElement e : ref.getAsJsonArray("courses")) {
			Course c = GSON.fromJson(e, Course.class);
			c.courseid = Integer.parseInt(nextId());
			c.subjectid = subjectId(c.schoolstage, c.subject);
			courses.add(c);
		}
	}

	static String nextId() {
		return String.valueOf(++seq);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Fail fail(int code, String detail) {
		return new Fail(code, detail);
	}

	static User user(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	static User byLogin(String login) {
		for (User u : users) {
			if (u.login.equalsIgnoreCase(login)) {
				return u;
			}
		}
		return null;
	}

	static Course course(int id) {
		for (Course c : courses) {
			if (c.courseid == id) {
				return c;
			}
		}
		return null;
	}

	static Demand demand(String id) {
		for (Demand d : demands) {
			if (d.id.equals(id) && !d.deleted) {
				return d;
			}
		}
		return null;
	}

	static Order order(String id) {
		for (Order o : orders) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Keeps an upload and returns its path under /i/ (it contains "data/", as the app expects). */
	static String saveFile(String dir, String owner, String fileName, byte[] bytes) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		String path = "data/" + dir + "/" + owner + "_" + nextId() + ext;
		files.put(path, bytes);
		return path;
	}

	static void notice(String to, String text) {
		Msg m = new Msg();
		m.id = nextId();
		m.from = SYSTEM;
		m.to = to;
		m.text = text;
		m.time = now();
		msgs.add(m);
	}

	/** Subject id in the reference list: stage number * 100 + position, e.g. "802" = 初中辅导 数学. */
	static String subjectId(String stage, String subject) {
		int s = 0;
		for (JsonElement st : ref.getAsJsonArray("stages")) {
			s++;
			JsonObject o = st.getAsJsonObject();
			if (o.get("name").getAsString().equals(stage)) {
				int j = 0;
				for (JsonElement sub : o.getAsJsonArray("subjects")) {
					j++;
					if (sub.getAsString().equals(subject)) {
						return String.valueOf(s * 100 + j);
					}
				}
			}
		}
		return "";
	}

	/** Stage name of a subject id, "" if unknown. */
	static String stageOf(String subjectid) {
		try {
			return ref.getAsJsonArray("stages").get(Integer.parseInt(subjectid) / 100 - 1).getAsJsonObject().get("name").getAsString();
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** "天津" and "天津市" are the same city. */
	static boolean sameCity(String a, String b) {
		return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}
}
