/*
 * Stands in for the app's server, which cannot be had: orders and their status flow, and the
 * teachers' withdrawals. Status: 0 待支付, 1 已支付, 2 已取消, 3 已退款. Payment itself goes through
 * Alipay, outside this server: nothing here marks an order paid.
 */
package backend;

import static backend.Store.fail;

import backend.Store.Course;
import backend.Store.Order;
import backend.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Orders {

	/** /i/order/order_add.php: session_id, courseid, hours, price, total, actualprice, truename, phone, address, remark, ... */
	static Object add(Req r) {
		User u = r.me();
		Course c = Store.course(r.i("courseid", -1));
		if (c == null) {
			throw fail(0, "该课程不存在");
		}
		if (c.teacherid.equals(u.id)) {
			throw fail(0, "不能预约自己的课程");
		}
		int hours = r.i("hours", 0);
		if (hours < 1) {
			throw fail(0, "请选择课时");
		}
		User t = Store.user(c.teacherid);
		Order o = new Order();
		o.id = Store.nextId();
		o.ordernum = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + o.id;
		o.userid = u.id;
		o.teacherid = t.id;
		o.truename = t.truename;
		o.phone = t.phone;
		o.address = r.s("address").isEmpty() ? Views.address(t) : r.s("address");
		o.remark = r.s("remark");
		o.course = new Course();
		o.course.courseid = c.courseid;
		o.course.teacherid = c.teacherid;
		o.course.subjectid = c.subjectid;
		o.course.subject = c.subject;
		o.course.subject_other = c.subject_other;
		o.course.schoolstage = c.schoolstage;
		o.course.teachplace = c.teachplace;
		o.course.coursetype = c.coursetype;
		o.course.price = c.price;
		o.course.isdemo = c.isdemo;
		o.hours = hours;
		o.price = Integer.parseInt(c.price);
		o.actualprice = o.price * hours;
		o.orderdate = Store.now();
		Store.orders.add(o);
		Store.notice(t.id, u.nickname + " 预约了您的课程：" + Views.shown(c.subject, c.subject_other) + " " + hours + "课时，等待支付。");
		r.detail = "下单成功";
		return Views.order(o);
	}

	/** tab of the order lists: 0 全部, 1 待支付, 2 待结课, 3 待评价 (by the viewer's side) */
	private static boolean inTab(Order o, int tab, boolean teacher) {
		boolean paid = o.status.equals("1");
		boolean finished = o.student_commit.equals("1") && o.teacher_commit.equals("1");
		switch (tab) {
		case 1:
			return o.status.equals("0");
		case 2:
			return paid && !finished;
		case 3:
			return paid && finished && (teacher ? o.teacher_comment : o.student_comment).equals("0");
		default:
			return true;
		}
	}

	private static List<Object> list(Req r, User u, boolean teacher) {
		int tab = r.i("category", r.i("status", 0));
		List<Order> l = new ArrayList<Order>();
		for (int i = Store.orders.size() - 1; i >= 0; i--) {
			Order o = Store.orders.get(i);
			if ((teacher ? o.teacherid : o.userid).equals(u.id) && inTab(o, tab, teacher)) {
				l.add(o);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Order o : r.page(l)) {
			out.add(Views.order(o));
		}
		return out;
	}

	/** /i/order/orderlist.php: session_id, category, status, pageno, pagesize; or act=cancel with orderid */
	static Object student(Req r) {
		User u = r.me();
		if (!"cancel".equals(r.s("act"))) {
			return list(r, u, false);
		}
		Order o = Store.order(r.s("orderid"));
		if (o == null || !o.userid.equals(u.id)) {
			throw fail(0, "订单不存在");
		}
		if (!o.status.equals("0")) {
			throw fail(0, "只能取消待支付的订单");
		}
		o.status = "2";
		r.detail = "订单已取消";
		return List.of();
	}

	/** /i/order/teacher_orderlist.php: session_id, category, pageno, pagesize */
	static Object teacher(Req r) {
		return list(r, r.me(), true);
	}

	/** /i/order/order_update.php: session_id, act student_commit|teacher_commit, orderid; both done = class finished */
	static Object update(Req r) {
		User u = r.me();
		boolean student = "student_commit".equals(r.s("act"));
		Order o = Store.order(r.s("orderid"));
		if (o == null || !(student ? o.userid : o.teacherid).equals(u.id) || !student && !"teacher_commit".equals(r.s("act"))) {
			throw fail(0, "订单不存在");
		}
		if (!o.status.equals("1")) {
			throw fail(0, "订单未支付，不能结课");
		}
		boolean wasFinished = o.student_commit.equals("1") && o.teacher_commit.equals("1");
		if (student) {
			o.student_commit = "1";
		} else {
			o.teacher_commit = "1";
		}
		if (!wasFinished && o.student_commit.equals("1") && o.teacher_commit.equals("1")) {
			User t = Store.user(o.teacherid);
			t.income += o.actualprice;
			t.classhour += o.hours;
			t.dealnumbers++;
		}
		r.detail = "确认结课成功";
		return List.of();
	}

	/** /i/order/withdraw_add.php: session_id, cardno, bank, money (whole yuan, at most the balance) */
	static Object withdraw(Req r) {
		User u = r.me();
		int money = r.i("money", 0);
		if (r.s("cardno").trim().isEmpty() || r.s("bank").trim().isEmpty()) {
			throw fail(0, "请填写银行卡信息");
		}
		if (money <= 0) {
			throw fail(0, "请输入正确的提现金额");
		}
		if (money > u.income - u.withdrawn) {
			throw fail(0, "提现金额超过可提现余额");
		}
		u.withdrawn += money;
		Store.withdrawals.add(new String[] { u.id, r.s("cardno"), r.s("bank"), String.valueOf(money), String.valueOf(Store.now()) });
		r.detail = "申请成功";
		return List.of();
	}
}
