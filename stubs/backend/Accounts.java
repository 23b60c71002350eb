/*
 * Stands in for the app's server, which cannot be had: accounts (login, register, SMS codes,
 * passwords, profile, avatar), reference data, feedback, error logs and update info.
 * Passwords are kept in the MD5 form the app sends.
 */
package backend;

import static backend.Store.fail;
import static backend.Views.o;

import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Accounts {

	// ---------------------------------------------------------------- account

	/** /i/login.php: email, pwd, current location */
	static Object login(Req r) {
		User u = Store.byLogin(r.s("email"));
		if (u == null) {
			throw fail(0, "该账号不存在");
		}
		if (!u.pwd.equals(r.s("pwd"))) {
			throw fail(0, "密码错误");
		}
		locate(u, r);
		r.detail = "登录成功";
		return List.of(Views.account(u));
	}

	/** the location fields of login/savereg, kept when the app has no fix (lat 0) */
	private static void locate(User u, Req r) {
		if (!Views.known(r.d("lat"), r.d("lng"))) {
			return;
		}
		u.lat = r.d("lat");
		u.lng = r.d("lng");
		u.coordinatetime = Store.now();
		u.province = r.v("province", u.province);
		u.city = r.v("city", u.city);
		u.citycode = r.v("cityCode", u.citycode);
		u.district = r.v("district", u.district);
		u.street = r.v("street", u.street);
		u.streetnumber = r.v("streetNumber", u.streetnumber);
	}

	/** /i/savereg.php: email (phone), pwd, isteacher, invitecode, location */
	static Object register(Req r) {
		String login = r.s("email").trim().toLowerCase();
		if (login.isEmpty() || r.s("pwd").isEmpty()) {
			throw fail(0, "请输入账号和密码");
		}
		if (Store.byLogin(login) != null) {
			throw fail(3, "该手机号已存在！");
		}
		User u = new User();
		u.id = Store.nextId();
		u.login = login;
		u.pwd = r.s("pwd");
		u.isteacher = "1".equals(r.s("isteacher")) ? "1" : "0";
		u.invitecode = r.s("invitecode");
		u.createdate = Store.now();
		if (login.matches("\\d{11}")) {
			u.phone = login;
			u.nickname = login.substring(0, 3) + "****" + login.substring(7);
		} else {
			u.email = login;
			u.nickname = login.split("@")[0];
		}
		locate(u, r);
		Store.users.add(u);
		if (u.isteacher.equals("1")) {
			Store.notice(u.id, "欢迎加入！请完善基本资料、授课资料并上传证件，审核通过后家长即可找到您。");
		}
		r.detail = "注册成功";
		return List.of();
	}

	/** /sms/sms.php: mobile, mobile_code (made by the app); 3 = already registered */
	static Object sms(Req r) {
		if (Store.byLogin(r.s("mobile")) != null) {
			throw fail(3, "该手机号已存在！");
		}
		send(r.s("mobile"), r.s("mobile_code"), "注册");
		r.detail = "验证码已发送，请注意查收";
		return List.of();
	}

	/** /sms/sms_resetpwd.php: mobile, mobile_code; only to registered phones */
	static Object smsResetPwd(Req r) {
		if (Store.byLogin(r.s("mobile")) == null) {
			throw fail(4, "该手机号尚未注册");
		}
		send(r.s("mobile"), r.s("mobile_code"), "找回密码");
		r.detail = "验证码已发送，请注意查收";
		return List.of();
	}

	/** The SMS gateway is an outside service: the message goes to System.out. */
	private static void send(String mobile, String code, String what) {
		System.out.println("[SMS to " + mobile + "] 您的" + what + "验证码是：" + code + "，请勿泄露给他人。");
	}

	/** /i/forgetpwd.php: phoneno, pwd1 (new) */
	static Object forgetPwd(Req r) {
		User u = Store.byLogin(r.s("phoneno"));
		if (u == null) {
			throw fail(0, "该账号不存在");
		}
		if (r.s("pwd1").isEmpty()) {
			throw fail(0, "请输入新密码");
		}
		u.pwd = r.s("pwd1");
		r.detail = "修改密码成功";
		return List.of();
	}

	/** /i/resetpwd.php: phoneno, pwd1 (old), pwd2 (new); or session_id, pwd_old, pwd_new */
	static Object resetPwd(Req r) {
		boolean bySession = r.p.containsKey("pwd_old");
		User u = bySession ? r.me() : Store.byLogin(r.s("phoneno"));
		if (u == null) {
			throw fail(0, "该账号不存在");
		}
		String old = r.s(bySession ? "pwd_old" : "pwd1");
		String neu = r.s(bySession ? "pwd_new" : "pwd2");
		if (!u.pwd.equals(old)) {
			throw fail(0, "原密码错误");
		}
		if (neu.isEmpty()) {
			throw fail(0, "请输入新密码");
		}
		u.pwd = neu;
		r.detail = "密码修改成功";
		return List.of();
	}

	/** /i/student_add.php: act=edit, session_id, email, phone, nickname, gender, age */
	static Object editProfile(Req r) {
		User u = r.me();
		u.email = r.v("email", u.email);
		u.phone = r.v("phone", u.phone);
		u.nickname = r.v("nickname", u.nickname);
		u.gender = r.v("gender", u.gender);
		r.detail = "修改成功";
		return List.of(Views.account(u));
	}

	/** /i/teacher/login_teacherinfo.php: session_id, pwd -> [{teacher_basic, teacher_teachinfo, teacher_papers}] */
	static Object teacherInfo(Req r) {
		User u = r.me();
		return List.of(o("teacher_basic", Views.teacherBasic(u), "teacher_teachinfo", Views.teachinfo(u), "teacher_papers", Views.papers(u)));
	}

	/** /i/userlogo_save.php: multipart img, session_id -> path of the new avatar under /i/ */
	static Object saveLogo(Req r) {
		User u = r.me();
		byte[] img = r.files.get("img");
		if (img == null || img.length == 0) {
			throw fail(0, "没有收到图片");
		}
		u.logo = Store.saveFile("logo", u.id, r.fileNames.get("img"), img);
		r.detail = "头像设置成功";
		return u.logo;
	}

	// ---------------------------------------------------------------- reference data

	/** /i/enum.php */
	static Object enums(Req r) {
		List<Object> l = new ArrayList<Object>();
		int tid = 0;
		for (Map.Entry<String, JsonElement> g : Store.ref.getAsJsonObject("enums").entrySet()) {
			int v = 0;
			for (JsonElement name : g.getValue().getAsJsonArray()) {
				l.add(o("tid", ++tid, "enum_group", g.getKey(), "enum_value", String.valueOf(++v), "enum_name", name.getAsString()));
			}
		}
		return l;
	}

	/** /i/subject_list.php: every subject of every stage in element 0 */
	static Object subjects(Req r) {
		List<Object> l = new ArrayList<Object>();
		JsonArray stages = Store.ref.getAsJsonArray("stages");
		for (int s = 0; s < stages.size(); s++) {
			JsonObject st = stages.get(s).getAsJsonObject();
			JsonArray subs = st.getAsJsonArray("subjects");
			for (int j = 0; j < subs.size(); j++) {
				l.add(o("subjectid", String.valueOf((s + 1) * 100 + j + 1), "subject", subs.get(j).getAsString(),
						"schoolstage", st.get("name").getAsString(), "schoolstageid", String.valueOf(s + 1),
						"disorder", String.valueOf(j + 1), "price", st.get("price").getAsString(), "subject_other", ""));
			}
		}
		return List.of(o("schoolstage", stages.get(0).getAsJsonObject().get("name").getAsString(), "subject", l));
	}

	/** GET /i/city_list.php */
	static Object cities(Req r) {
		List<Object> l = new ArrayList<Object>();
		JsonArray cities = Store.ref.getAsJsonArray("cities");
		for (int i = 0; i < cities.size(); i++) {
			JsonArray c = cities.get(i).getAsJsonArray();
			l.add(o("id", i + 1, "city", c.get(0).getAsString(), "first_char", c.get(1).getAsString()));
		}
		return l;
	}

	/** /i/districtlist.php: cityname */
	static Object districts(Req r) {
		List<Object> l = new ArrayList<Object>();
		JsonArray cities = Store.ref.getAsJsonArray("cities");
		for (int i = 0; i < cities.size(); i++) {
			String city = cities.get(i).getAsJsonArray().get(0).getAsString();
			JsonArray ds = Store.ref.getAsJsonObject("districts").getAsJsonArray(city);
			if (ds == null || !Store.sameCity(city, r.s("cityname"))) {
				continue;
			}
			for (int j = 0; j < ds.size(); j++) {
				String name = ds.get(j).getAsString();
				l.add(o("Id", (i + 1) * 100 + j + 1, "DisName", name.length() > 2 ? name.replaceAll("[区县]$", "") : name,
						"bdDisName", name, "CityID", String.valueOf(i + 1)));
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- feedback, errors, update

	/** /i/feedback_add.php: session_id ("" when logged out), content */
	static Object feedback(Req r) {
		if (r.s("content").trim().isEmpty()) {
			throw fail(0, "请输入反馈内容");
		}
		Store.feedback.add(new String[] { r.s("session_id"), r.s("content"), String.valueOf(Store.now()) });
		r.detail = "感谢您的反馈";
		return List.of();
	}

	/** /i/log_err.php: session_id, log */
	static Object logErr(Req r) {
		Store.errlogs.add(new String[] { r.s("session_id"), r.s("log"), String.valueOf(Store.now()) });
		System.err.println("[log_err " + r.s("session_id") + "] " + r.s("log"));
		return List.of();
	}

	/** /i/update.php -> {versionCode, versionName, url, content} */
	static Object update(Req r) {
		return Views.update(r);
	}
}
