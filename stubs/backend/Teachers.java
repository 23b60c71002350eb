/*
 * Stands in for the app's server, which cannot be had: teacher search, map and detail, follows,
 * the teacher's own profile, teaching info, certificates and courses, students and comments.
 * Parents find approved teachers (auditstatus 1) and those whose application is complete and under
 * review (auditstatus 0); approving or refusing is the site staff's work.
 */
package backend;

import static backend.Store.fail;

import backend.Store.Comment;
import backend.Store.Course;
import backend.Store.Order;
import backend.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Teachers {

	static boolean listed(User t) {
		return "1".equals(t.isteacher) && ("1".equals(t.auditstatus) || "0".equals(t.auditstatus) && applied(t));
	}

	/** the application is complete: basic data (real name) and at least one certificate sent */
	static boolean applied(User t) {
		for (String paper : t.papers) {
			if (paper != null) {
				return !t.truename.isEmpty();
			}
		}
		return false;
	}

	static User teacher(String id) {
		User t = Store.user(id);
		if (t == null || !"1".equals(t.isteacher)) {
			throw fail(0, "该老师不存在");
		}
		return t;
	}

	/** applying for or editing a teacher profile makes the user a teacher, pending review unless approved */
	static void becomeTeacher(User u) {
		u.isteacher = "1";
		if (!"1".equals(u.auditstatus)) {
			u.auditstatus = "0";
		}
	}

	// ---------------------------------------------------------------- list, map, detail

	/**
	 * /i/teacher_list.php: city, lat, lng, schoolstage, subject ("" or 全部 = any), distance1/distance2 (m, 0 = no
	 * bound), district, teachername, disorder (1 nearest, 2 recommended, 3 cheapest, 4 dearest), pageno, pagesize
	 */
	static Object list(Req r) {
		final double lat = r.d("lat"), lng = r.d("lng");
		String city = r.s("city"), district = r.s("district"), stage = r.s("schoolstage"), name = r.s("teachername");
		String subject = "全部".equals(r.s("subject")) ? "" : r.s("subject");
		int d1 = r.i("distance1", 0), d2 = r.i("distance2", 0);
		List<User> found = new ArrayList<User>();
		for (User t : Store.users) {
			if (!listed(t) || !city.isEmpty() && !Store.sameCity(city, t.city) || !district.isEmpty() && !district.equals(t.district)) {
				continue;
			}
			if (!name.isEmpty() && !t.nickname.contains(name) && !t.truename.contains(name)) {
				continue;
			}
			if (!stage.isEmpty() || !subject.isEmpty()) {
				boolean teaches = false;
				for (String[] of : Views.offers(t)) {
					teaches |= (stage.isEmpty() || stage.equals(of[0])) && (subject.isEmpty() || subject.equals(of[1]));
				}
				if (!teaches) {
					continue;
				}
			}
			double dist = Views.dist(lat, lng, t.lat, t.lng);
			if (d2 > 0 && Views.known(lat, lng) && (dist < 0 || dist < d1 || dist > d2)) {
				continue;
			}
			found.add(t);
		}
		Comparator<User> near = new Comparator<User>() {
			public int compare(User a, User b) {
				double da = Views.dist(lat, lng, a.lat, a.lng), db = Views.dist(lat, lng, b.lat, b.lng);
				return Double.compare(da < 0 ? Double.MAX_VALUE : da, db < 0 ? Double.MAX_VALUE : db);
			}
		};
		switch (r.s("disorder")) {
		case "1":
			Collections.sort(found, near);
			break;
		case "2":
			Collections.sort(found, new Comparator<User>() {
				public int compare(User a, User b) {
					int c = Integer.compare(Views.stars(b), Views.stars(a));
					c = c != 0 ? c : Integer.compare(Views.aboutTeacher(b.id).size(), Views.aboutTeacher(a.id).size());
					return c != 0 ? c : Integer.compare(b.dealnumbers, a.dealnumbers);
				}
			});
			break;
		case "3":
		case "4":
			final int sign = "3".equals(r.s("disorder")) ? 1 : -1;
			Collections.sort(found, new Comparator<User>() {
				public int compare(User a, User b) {
					return sign * Integer.compare(Views.prices(a)[2], Views.prices(b)[2]);
				}
			});
			break;
		default:
			break;
		}
		List<Object> l = new ArrayList<Object>();
		for (User t : r.page(found)) {
			l.add(Views.teacher(t, lat, lng));
		}
		return l;
	}

	/** /i/teacher_list_map.php: province, city, lat, lng, distance1, distance2 (within distance2 m, else in the city) */
	static Object map(Req r) {
		double lat = r.d("lat"), lng = r.d("lng");
		int d2 = r.i("distance2", 0);
		List<Object> l = new ArrayList<Object>();
		for (User t : Store.users) {
			if (!listed(t) || !Views.known(t.lat, t.lng)) {
				continue;
			}
			boolean near = Views.known(lat, lng) ? d2 <= 0 || Views.dist(lat, lng, t.lat, t.lng) <= d2 : Store.sameCity(r.s("city"), t.city);
			if (near) {
				l.add(Views.teacherMap(t));
			}
		}
		return l;
	}

	/** /i/teacher_detail.php: teacherid, session_id (optional), lat, lng (else the viewer's last position) -> TeacherDetails */
	static Object detail(Req r) {
		User t = teacher(r.s("teacherid"));
		User viewer = Store.user(r.s("session_id"));
		boolean sent = Views.known(r.d("lat"), r.d("lng")) || viewer == null;
		t.viewcount++;
		return Views.teacherDetails(t, sent ? r.d("lat") : viewer.lat, sent ? r.d("lng") : viewer.lng, viewer != null && favorite(viewer.id, t.id) >= 0);
	}

	// ---------------------------------------------------------------- follows, my teachers

	private static int favorite(String userid, String teacherid) {
		for (int i = 0; i < Store.favorites.size(); i++) {
			if (Store.favorites.get(i)[0].equals(userid) && Store.favorites.get(i)[1].equals(teacherid)) {
				return i;
			}
		}
		return -1;
	}

	/** /i/favorite_teacher_list.php: session_id, lat, lng */
	static Object follows(Req r) {
		User u = r.me();
		List<Object> l = new ArrayList<Object>();
		for (String[] f : Store.favorites) {
			if (f[0].equals(u.id)) {
				l.add(Views.follow(Store.user(f[1]), r.d("lat"), r.d("lng")));
			}
		}
		return l;
	}

	/** /i/favorite_teacher_add.php: session_id, teacherid */
	static Object follow(Req r) {
		User u = r.me();
		User t = teacher(r.s("teacherid"));
		if (favorite(u.id, t.id) < 0) {
			Store.favorites.add(new String[] { u.id, t.id });
		}
		r.detail = "关注成功";
		return List.of();
	}

	/** /i/favorite_teacher_del.php: session_id, teacherid */
	static Object unfollow(Req r) {
		User u = r.me();
		int i = favorite(u.id, r.s("teacherid"));
		if (i >= 0) {
			Store.favorites.remove(i);
		}
		r.detail = "已取消关注";
		return List.of();
	}

	/** /i/my_teacher_list.php: session_id, pageno, pagesize -> teachers of my paid orders, latest first */
	static Object myTeachers(Req r) {
		User u = r.me();
		LinkedHashSet<String> ids = new LinkedHashSet<String>();
		for (int i = Store.orders.size() - 1; i >= 0; i--) {
			Order o = Store.orders.get(i);
			if (o.userid.equals(u.id) && o.status.equals("1")) {
				ids.add(o.teacherid);
			}
		}
		List<Object> l = new ArrayList<Object>();
		for (String id : r.page(new ArrayList<String>(ids))) {
			l.add(Views.teacher(Store.user(id), u.lat, u.lng));
		}
		return l;
	}

	// ---------------------------------------------------------------- own profile, courses, students

	/** /i/teacher/teacher_basic_add.php: act=edit, session_id, truename, email, phone, nickname, gender, birthdate, address, lat, lng */
	static Object saveBasic(Req r) {
		User u = r.me();
		if (r.v("truename", u.truename).trim().isEmpty()) {
			throw fail(0, "请填写真实姓名");
		}
		u.truename = r.v("truename", u.truename);
		u.email = r.v("email", u.email);
		u.phone = r.v("phone", u.phone);
		u.nickname = r.v("nickname", u.nickname);
		u.gender = r.v("gender", u.gender);
		u.birthdate = r.v("birthdate", u.birthdate);
		u.province = r.v("province", u.province);
		u.city = r.v("city", u.city);
		u.citycode = r.v("citycode", u.citycode);
		u.district = r.v("district", u.district);
		u.street = r.v("street", u.street);
		u.streetnumber = r.v("streetnumber", u.streetnumber);
		u.building = r.v("building", u.building);
		if (Views.known(r.d("lat"), r.d("lng"))) {
			u.lat = r.d("lat");
			u.lng = r.d("lng");
			u.coordinatetime = Store.now();
		}
		becomeTeacher(u);
		r.detail = "基本资料已提交";
		return Views.teacherBasic(u);
	}

	/** /i/teacher/teacher_teachinfo_add.php: act=edit, session_id, teaching fields, subject (JSON text), day1_1..day7_3 */
	static Object saveTeachinfo(Req r) {
		User u = r.me();
		List<Map<String, String>> subjects = r.p.containsKey("subject") ? subjects(r.s("subject")) : u.subjects;
		u.teachplace = r.v("teachplace", u.teachplace);
		u.teachtime = "null".equals(r.s("teachtime")) ? "" : r.v("teachtime", u.teachtime);
		u.democlass = r.v("democlass", u.democlass);
		u.teachertype = r.v("teachertype", u.teachertype);
		u.graduateschool = r.v("graduateschool", u.graduateschool);
		u.major = r.v("major", u.major);
		u.enrolldate = r.v("enrolldate", u.enrolldate);
		u.graduatedate = r.v("draduatedate", u.graduatedate);
		u.teachyears = r.v("teachyears", u.teachyears);
		u.sign = r.v("sign", u.sign);
		u.introduction = r.v("introduction", u.introduction);
		u.companyname = r.v("companyname", u.companyname);
		u.subjects = subjects;
		for (int i = 0; i < 21; i++) {
			u.days[i] = r.i("day" + (i / 3 + 1) + "_" + (i % 3 + 1), u.days[i]);
		}
		becomeTeacher(u);
		r.detail = "授课资料已提交";
		return List.of(Views.teachinfo(u));
	}

	/** {"subject":[{subject, price, schoolstage, subject_other}, ...]} or a bare array or "" */
	private static List<Map<String, String>> subjects(String text) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		if (text.trim().isEmpty()) {
			return l;
		}
		try {
			JsonElement e = JsonParser.parseString(text);
			for (JsonElement s : e.isJsonObject() ? e.getAsJsonObject().getAsJsonArray("subject") : e.getAsJsonArray()) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				for (Map.Entry<String, JsonElement> kv : s.getAsJsonObject().entrySet()) {
					m.put(kv.getKey(), kv.getValue().isJsonNull() ? "" : kv.getValue().getAsString());
				}
				l.add(m);
			}
		} catch (RuntimeException ex) {
			throw fail(0, "科目数据格式不正确");
		}
		return l;
	}

	/** /i/teacher/teacher_papers_save.php: multipart img, session_id, file_kind 1-5 -> path of the picture under /i/ */
	static Object savePaper(Req r) {
		User u = r.me();
		int kind = r.i("file_kind", 0);
		byte[] img = r.files.get("img");
		if (kind < 1 || kind > 5) {
			throw fail(0, "证件类型不正确");
		}
		if (img == null || img.length == 0) {
			throw fail(0, "没有收到图片");
		}
		u.papers[kind - 1] = Store.saveFile("papers", u.id, r.fileNames.get("img"), img);
		u.paperstatus[kind - 1] = 0;
		becomeTeacher(u);
		r.detail = "证件设置成功";
		return u.papers[kind - 1];
	}

	/** /i/teacher/courselist.php: session_id */
	static Object courses(Req r) {
		User u = r.me();
		List<Object> l = new ArrayList<Object>();
		for (Course c : Store.courses) {
			if (c.teacherid.equals(u.id)) {
				l.add(Views.course(c, ""));
			}
		}
		return l;
	}

	/** /i/teacher/course_add.php: session_id, act add|edit (+courseid), subjectid, subject, subject_other, isdemo, teachplace, coursetype, price */
	static Object saveCourse(Req r) {
		User u = r.me();
		Course c;
		if ("edit".equals(r.s("act"))) {
			c = own(u, r.i("courseid", -1));
		} else {
			c = new Course();
			c.courseid = Integer.parseInt(Store.nextId());
			c.teacherid = u.id;
		}
		String subject = r.v("subject", c.subject), price = r.v("price", c.price);
		if (subject.isEmpty()) {
			throw fail(0, "请选择科目");
		}
		// the app books with Integer.valueOf(price)
		if (!price.matches("\\d+")) {
			throw fail(0, "价格请填写整数");
		}
		c.subjectid = r.v("subjectid", c.subjectid);
		c.subject = subject;
		c.subject_other = r.v("subject_other", c.subject_other);
		c.schoolstage = Store.stageOf(c.subjectid);
		c.isdemo = r.i("isdemo", c.isdemo);
		c.teachplace = r.v("teachplace", c.teachplace);
		c.coursetype = r.v("coursetype", c.coursetype);
		c.price = price;
		if (!Store.courses.contains(c)) {
			Store.courses.add(c);
		}
		r.detail = "保存成功";
		return List.of();
	}

	private static Course own(User u, int courseid) {
		Course c = Store.course(courseid);
		if (c == null || !c.teacherid.equals(u.id)) {
			throw fail(0, "课程不存在");
		}
		return c;
	}

	/** /i/teacher/course_del.php: session_id, courseid, act=del */
	static Object deleteCourse(Req r) {
		Store.courses.remove(own(r.me(), r.i("courseid", -1)));
		r.detail = "删除成功";
		return List.of();
	}

	/** /i/teacher/my_student_list.php: session_id, pageno, pagesize -> students of my paid orders, latest first */
	static Object students(Req r) {
		User u = r.me();
		Map<String, Order> latest = new LinkedHashMap<String, Order>();
		for (int i = Store.orders.size() - 1; i >= 0; i--) {
			Order o = Store.orders.get(i);
			if (o.teacherid.equals(u.id) && o.status.equals("1") && !latest.containsKey(o.userid)) {
				latest.put(o.userid, o);
			}
		}
		List<Object> l = new ArrayList<Object>();
		for (Order o : r.page(new ArrayList<Order>(latest.values()))) {
			User s = Store.user(o.userid);
			l.add(Views.o("userid", s.id, "nickname", s.nickname, "userlogo_small", s.logo,
					"subject", Views.shown(o.course.subject, o.course.subject_other), "startdate", String.valueOf(o.paydate)));
		}
		return l;
	}

	// ---------------------------------------------------------------- comments

	/**
	 * /i/comment_add.php (student on teacher: teacherid) and /i/teacher/comment_add.php (teacher on student:
	 * studentid, may be missing): session_id, orderid, content, star; the counterpart comes from the order
	 */
	static Object addComment(Req r, boolean aboutTeacher) {
		User u = r.me();
		Order o = Store.order(r.s("orderid"));
		if (o == null || !(aboutTeacher ? o.userid : o.teacherid).equals(u.id)) {
			throw fail(0, "订单不存在");
		}
		if (!o.student_commit.equals("1") || !o.teacher_commit.equals("1")) {
			throw fail(0, "双方确认结课后才能评价");
		}
		if ((aboutTeacher ? o.student_comment : o.teacher_comment).equals("1")) {
			throw fail(0, "您已评价过该订单");
		}
		if (r.s("content").trim().isEmpty()) {
			throw fail(0, "请输入评价内容");
		}
		Comment c = new Comment();
		c.id = Store.nextId();
		c.orderid = o.id;
		c.teacherid = o.teacherid;
		c.studentid = o.userid;
		c.author = u.id;
		c.aboutTeacher = aboutTeacher;
		c.stars = (int) Math.max(0, Math.min(5, Math.round(r.d("star"))));
		c.content = r.s("content");
		c.createdate = Store.now();
		Store.comments.add(c);
		if (aboutTeacher) {
			o.student_comment = "1";
		} else {
			o.teacher_comment = "1";
		}
		r.detail = "评价成功";
		return List.of();
	}

	/** /I/student_comment_list.php (userid: about that student) and /i/teacher_comment_list.php (teacherid) */
	static Object comments(Req r, boolean aboutTeacher) {
		String id = r.s(aboutTeacher ? "teacherid" : "userid");
		List<Comment> l = new ArrayList<Comment>();
		for (int i = Store.comments.size() - 1; i >= 0; i--) {
			Comment c = Store.comments.get(i);
			if (c.aboutTeacher == aboutTeacher && (aboutTeacher ? c.teacherid : c.studentid).equals(id)) {
				l.add(c);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Comment c : r.page(l)) {
			out.add(Views.comment(c));
		}
		return out;
	}
}
