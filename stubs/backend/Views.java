/*
 * Stands in for the app's server, which cannot be had: turns store records into the JSON objects
 * the app parses with Gson (keys = the field names of its beans). Image paths are relative to
 * /i/, as the beans' getters add the host and "/i/" themselves.
 */
package backend;

import backend.Store.Comment;
import backend.Store.Course;
import backend.Store.Demand;
import backend.Store.Msg;
import backend.Store.Order;
import backend.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Views {

	private static final String[] PAPERS = { "id_card", "graduation_card", "student_card", "teach_card", "card5" };

	/** a JSON object from key/value pairs; null values become "" */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}

	// ---------------------------------------------------------------- positions

	static boolean known(double lat, double lng) {
		return lat != 0 || lng != 0;
	}

	/** metres between two points, -1 if either is unknown */
	static double dist(double lat1, double lng1, double lat2, double lng2) {
		if (!known(lat1, lng1) || !known(lat2, lng2)) {
			return -1;
		}
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static float shownDist(double lat, double lng, User t) {
		return (float) Math.max(0, Math.round(dist(lat, lng, t.lat, t.lng)));
	}

	static String address(User u) {
		return nz(u.district) + nz(u.street) + nz(u.building);
	}

	// ---------------------------------------------------------------- teacher figures

	/** {stage, subject, shown name, price} of each subject a teacher offers: teaching info, then courses */
	static List<String[]> offers(User t) {
		List<String[]> l = new ArrayList<String[]>();
		LinkedHashSet<String> seen = new LinkedHashSet<String>();
		for (Map<String, String> s : t.subjects) {
			String[] of = { nz(s.get("schoolstage")), nz(s.get("subject")), shown(s.get("subject"), s.get("subject_other")), nz(s.get("price")) };
			if (seen.add(of[0] + "|" + of[2])) {
				l.add(of);
			}
		}
		for (Course c : Store.courses) {
			String[] of = { nz(c.schoolstage), nz(c.subject), shown(c.subject, c.subject_other), nz(c.price) };
			if (c.teacherid.equals(t.id) && seen.add(of[0] + "|" + of[2])) {
				l.add(of);
			}
		}
		return l;
	}

	/** a subject's name, or its free text when it is 其他 */
	static String shown(String subject, String other) {
		return "其他".equals(subject) && other != null && !other.isEmpty() ? other : nz(subject);
	}

	static String subjectsText(User t) {
		LinkedHashSet<String> s = new LinkedHashSet<String>();
		for (String[] of : offers(t)) {
			s.add(of[2]);
		}
		return String.join(",", s);
	}

	/** {lowest, highest, average} price, 0 when none is set */
	static int[] prices(User t) {
		int low = Integer.MAX_VALUE, high = 0, sum = 0, n = 0;
		for (String[] of : offers(t)) {
			try {
				int p = (int) Math.round(Double.parseDouble(of[3]));
				low = Math.min(low, p);
				high = Math.max(high, p);
				sum += p;
				n++;
			} catch (NumberFormatException e) {
				// no price
			}
		}
		return n == 0 ? new int[] { 0, 0, 0 } : new int[] { low, high, Math.round((float) sum / n) };
	}

	static List<Comment> aboutTeacher(String id) {
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : Store.comments) {
			if (c.aboutTeacher && c.teacherid.equals(id)) {
				l.add(c);
			}
		}
		return l;
	}

	/** average stars 0-5 */
	static int stars(User t) {
		List<Comment> l = aboutTeacher(t.id);
		int sum = 0;
		for (Comment c : l) {
			sum += c.stars;
		}
		return l.isEmpty() ? 0 : Math.round((float) sum / l.size());
	}

	/** share of comments with 4 or 5 stars, e.g. "0.95"; "" without comments */
	static String goodRate(User t) {
		List<Comment> l = aboutTeacher(t.id);
		int good = 0;
		for (Comment c : l) {
			if (c.stars >= 4) {
				good++;
			}
		}
		return l.isEmpty() ? "" : String.valueOf(Math.round(100.0 * good / l.size()) / 100.0);
	}

	/** the value of a name in an enum group of data.json ("1", "2", ...), "" if none */
	static String enumValue(String group, String name) {
		int i = 0;
		for (JsonElement e : Store.ref.getAsJsonObject("enums").getAsJsonArray(group)) {
			i++;
			if (e.getAsString().equals(name)) {
				return String.valueOf(i);
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- beans

	/** bean Account */
	static Map<String, Object> account(User u) {
		return o("session_id", u.id, "isteacher", u.isteacher, "nickname", u.nickname, "email", u.email, "phone", u.phone,
				"gender", u.gender, "birthdate", u.birthdate, "userlogo_small", u.logo);
	}

	/** bean TeacherBasic */
	static Map<String, Object> teacherBasic(User u) {
		return o("session_id", u.id, "truename", u.truename, "nickname", u.nickname, "email", u.email, "phone", u.phone,
				"gender", u.gender, "birthdate", u.birthdate, "userlogo_small", u.logo, "province", u.province, "city", u.city,
				"district", u.district, "street", u.street, "building", u.building, "auditstatus", u.auditstatus,
				"auditcomment", u.auditcomment, "good_rate", goodRate(u), "classhour", String.valueOf(u.classhour),
				"commentstar", String.valueOf(stars(u)), "dealmoney", String.valueOf(u.income - u.withdrawn));
	}

	/** bean TeacherTeachinfo; subject is the JSON text {"subject":[...]} */
	static Map<String, Object> teachinfo(User u) {
		Map<String, Object> m = o("session_id", u.id, "teachplace", u.teachplace, "TeachTime", u.teachtime, "democlass", u.democlass,
				"teachyears", u.teachyears, "teachertype", u.teachertype, "sign", u.sign, "introduction", u.introduction,
				"graduateschool", u.graduateschool, "major", u.major);
		days(m, u);
		m.put("subject", u.subjects.isEmpty() ? "" : Store.GSON.toJson(o("subject", u.subjects)));
		return m;
	}

	private static void days(Map<String, Object> m, User u) {
		for (int i = 0; i < 21; i++) {
			m.put("day" + (i / 3 + 1) + "_" + (i % 3 + 1), u.days[i]);
		}
	}

	/** bean TeacherPapers */
	static Map<String, Object> papers(User u) {
		Map<String, Object> m = o("session_id", u.id);
		for (int i = 0; i < 5; i++) {
			m.put(PAPERS[i], nz(u.papers[i]));
			m.put(PAPERS[i] + "_status", u.paperstatus[i]);
		}
		return m;
	}

	/** bean Teacher, distance from (lat, lng) */
	static Map<String, Object> teacher(User t, double lat, double lng) {
		int[] p = prices(t);
		return o("teacherid", t.id, "userid", t.id, "truename", t.truename, "certcard", "", "gender", t.gender, "birthdate", t.birthdate,
				"graduateschool", t.graduateschool, "major", t.major, "enrolldate", t.enrolldate, "graduatedate", t.graduatedate,
				"teachplace", t.teachplace, "teachtime", t.teachtime, "teachyears", t.teachyears, "subject", subjectsText(t),
				"pricelow", String.valueOf(p[0]), "pricehigh", String.valueOf(p[1]), "priceavg", String.valueOf(p[2]),
				"createdate", String.valueOf(t.createdate), "auditstatus", t.auditstatus, "auditdate", "", "phoneno", t.phone,
				"nickname", t.nickname, "introduction", t.introduction, "sign", t.sign, "level", String.valueOf(stars(t)),
				"commentstar", stars(t), "commentnumbers", String.valueOf(aboutTeacher(t.id).size()),
				"dealnumbers", String.valueOf(t.dealnumbers), "dealmoney", String.valueOf(t.income),
				"logostatus", t.logo.isEmpty() ? "0" : "1", "certstatus", t.papers[0] == null ? "0" : "1",
				"viewcount", String.valueOf(t.viewcount), "userlogo_small", t.logo, "lat", String.valueOf(t.lat), "lng", String.valueOf(t.lng),
				"address", address(t), "coordinatetime", String.valueOf(t.coordinatetime), "distance", shownDist(lat, lng, t));
	}

	/** "<subject> <price>" of the i-th offer, shown by the app with 元 /小时 appended */
	static String offerText(User t, int i) {
		List<String[]> l = offers(t);
		return i < l.size() ? l.get(i)[2] + " " + l.get(i)[3] : "";
	}

	/** bean TeacherMap */
	static Map<String, Object> teacherMap(User t) {
		return o("teacherid", t.id, "nickname", t.nickname, "userlogo_small", t.logo, "address", address(t),
				"lat", String.valueOf(t.lat), "lng", String.valueOf(t.lng),
				"subject1", offerText(t, 0), "subject2", offerText(t, 1), "subject3", offerText(t, 2));
	}

	/** bean TeacherDetails (plus profile figures for the detail screen), distance from (lat, lng) */
	static Map<String, Object> teacherDetails(User t, double lat, double lng, boolean followed) {
		List<Object> cl = new ArrayList<Object>();
		for (Course c : Store.courses) {
			if (c.teacherid.equals(t.id)) {
				cl.add(course(c, ""));
			}
		}
		Map<String, Object> m = o("teacherid", t.id, "userid", t.id, "truename", t.truename, "nickname", t.nickname, "phoneno", t.phone,
				"userlogo_small", t.logo, "address", address(t), "lat", t.lat, "lng", t.lng,
				"subject1", offerText(t, 0), "subject2", offerText(t, 1), "subject3", offerText(t, 2), "courselist", cl,
				"gender", t.gender, "birthdate", t.birthdate, "sign", t.sign, "introduction", t.introduction,
				"teachplace", t.teachplace, "teachyears", t.teachyears, "teachertype", t.teachertype, "companyname", t.companyname,
				"graduateschool", t.graduateschool, "major", t.major, "subject", subjectsText(t),
				"priceavg", String.valueOf(prices(t)[2]), "commentstar", String.valueOf(stars(t)), "good_rate", goodRate(t),
				"commentnumbers", String.valueOf(aboutTeacher(t.id).size()), "classhour", String.valueOf(t.classhour),
				"viewcount", String.valueOf(t.viewcount), "distance", shownDist(lat, lng, t), "isfollow", followed ? "1" : "0");
		days(m, t);
		return m;
	}

	/** bean TeacherOfFollow, distance from (lat, lng) */
	static Map<String, Object> follow(User t, double lat, double lng) {
		int[] p = prices(t);
		return o("teacherid", t.id, "teacher_userid", t.id, "nickname", t.nickname, "age", t.birthdate, "gender", t.gender,
				"phone", t.phone, "BirthDate", t.birthdate, "GraduateSchool", t.graduateschool, "Major", t.major,
				"TeachPlace", t.teachplace, "TeachTime", t.teachtime, "TeachYears", t.teachyears, "subjects", subjectsText(t),
				"PriceLow", String.valueOf(p[0]), "PriceHigh", String.valueOf(p[1]), "priceavg", String.valueOf(p[2]),
				"createdate", String.valueOf(t.createdate), "AuditStatus", t.auditstatus, "sign", t.sign, "Introduction", t.introduction,
				"CommentStar", stars(t), "CommentNumbers", String.valueOf(aboutTeacher(t.id).size()),
				"DealNumbers", String.valueOf(t.dealnumbers), "ViewCount", String.valueOf(t.viewcount), "userlogo_small", t.logo,
				"coordinateTime", String.valueOf(t.coordinatetime), "distance", shownDist(lat, lng, t),
				"lat", String.valueOf(t.lat), "lng", String.valueOf(t.lng), "address", address(t));
	}

	/** bean Course; amount = booked hours in an order */
	static Map<String, Object> course(Course c, String amount) {
		User t = Store.user(c.teacherid);
		return o("courseid", c.courseid, "teacherid", c.teacherid, "teacher_logo", t == null ? "" : t.logo, "subjectid", c.subjectid,
				"subject", c.subject, "subject_other", c.subject_other, "schoolstage", c.schoolstage, "coursetype", c.coursetype,
				"teachplace", c.teachplace, "price", c.price, "isdemo", c.isdemo, "amount", amount);
	}

	/** bean BiaoKu with its bidding teachers, their distance from (lat, lng) */
	static Map<String, Object> biaoku(Demand d, double lat, double lng) {
		User u = Store.user(d.userid);
		List<Object> bidders = new ArrayList<Object>();
		for (String id : d.bidders) {
			bidders.add(teacher(Store.user(id), lat, lng));
		}
		return o("demandid", d.id, "userid", d.userid, "nickname", u.nickname, "userlogo", u.logo, "title", d.title,
				"subject", shown(d.subject, d.subject_other), "createdate", String.valueOf(d.createdate), "startdate", d.startdate,
				"address", d.address, "gender", d.gender, "teachplace", d.teachplace, "coursetype", d.coursetype, "price", d.price,
				"content", d.content, "bidcount", String.valueOf(d.bidders.size()), "teacher", bidders);
	}

	/** bean Demand; teachplace as the value of enum group 上课方式 */
	static Map<String, Object> demand(Demand d) {
		User u = Store.user(d.userid);
		int gender;
		try {
			gender = Integer.parseInt(d.gender);
		} catch (NumberFormatException e) {
			gender = 0;
		}
		return o("title", d.title, "nickname", u.nickname, "userlogo_small", u.logo, "subject", shown(d.subject, d.subject_other),
				"teachplace", enumValue("上课方式", d.teachplace), "teachtime", "", "price", d.price, "address", d.address,
				"content", d.content, "gender", gender, "viewcount", String.valueOf(d.viewcount), "distance", "",
				"lastlogintime", "", "createdate", String.valueOf(d.createdate));
	}

	/** bean Order: teacher's real name, student's logo and nickname */
	static Map<String, Object> order(Order order) {
		User s = Store.user(order.userid);
		List<Object> items = new ArrayList<Object>();
		items.add(course(order.course, String.valueOf(order.hours)));
		return o("userid", order.userid, "orderid", order.id, "ordernum", order.ordernum, "truename", order.truename,
				"actualprice", String.valueOf(order.actualprice), "orderdate", String.valueOf(order.orderdate),
				"paydate", order.paydate == 0 ? "" : String.valueOf(order.paydate), "status", order.status, "paytype", order.paytype, "audituser", "",
				"orderitem", items, "teacherid", order.teacherid, "student_commit", order.student_commit, "teacher_commit", order.teacher_commit,
				"student_comment", order.student_comment, "teacher_comment", order.teacher_comment, "userlogo", s.logo, "nickname", s.nickname);
	}

	/** bean TeacherComment, with the writer's nickname and logo */
	static Map<String, Object> comment(Comment c) {
		User a = Store.user(c.author);
		return o("tid", c.id, "teacherid", c.teacherid, "userid", c.studentid, "commentorid", c.author, "stars", c.stars,
				"content", c.content, "createdate", String.valueOf(c.createdate), "isdel", 0, "deldate", "",
				"nickname", a.nickname, "userlogo_small", a.logo);
	}

	/** bean Message: one conversation row of me, its latest message m */
	static Map<String, Object> message(Msg m, User me, boolean unread) {
		String other = m.from.equals(me.id) ? m.to : m.from;
		User u = Store.user(other);
		boolean admin = Store.SYSTEM.equals(other);
		return o("tid", m.id, "isadmin", admin ? "1" : "0", "isread", unread ? "0" : "1", "nickname", admin ? "系统通知" : u.nickname,
				"msg", m.text, "senddate", String.valueOf(m.time), "userlogo_small", admin ? "" : u.logo, "contactid", other,
				"user_id", other, "roleid", admin ? "0" : u.isteacher);
	}

	/** bean MessageDetails */
	static Map<String, Object> messageDetails(Msg m, User me) {
		User s = Store.user(m.from);
		boolean admin = Store.SYSTEM.equals(m.from);
		return o("SenderId", m.from, "receiveId", m.to, "ReceiverId", m.to, "RoleId", admin ? "0" : s.isteacher,
				"nickname", admin ? "系统通知" : s.nickname, "userlogo_small", admin ? "" : s.logo, "msg", m.text,
				"SendDate", String.valueOf(m.time), "IsSelf", m.from.equals(me.id), "isAdmin", admin ? "1" : "0");
	}

	/** bean ChatHistory; userid exactly as the app sent it */
	static Map<String, Object> chatUser(String name, User u) {
		return o("userid", name, "nickname", u.nickname, "userlogo_small", u.logo);
	}

	/** the update object of data.json with the download URL */
	static Map<String, Object> update(Req r) {
		JsonObject u = Store.ref.getAsJsonObject("update");
		return o("versionCode", u.get("versionCode").getAsInt(), "versionName", u.get("versionName").getAsString(),
				"url", r.url(u.get("apk").getAsString()), "content", u.get("content").getAsString());
	}
}
