/*
 * Stands in for the app's server, which cannot be had: parents' demands and teachers' bids, call
 * history, site messages and notices, and the names behind chat accounts ("ejj_" + user id).
 */
package backend;

import static backend.Store.fail;

import backend.Store.Call;
import backend.Store.Demand;
import backend.Store.Msg;
import backend.Store.Order;
import backend.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Demands {

	// ---------------------------------------------------------------- demands and bids

	/** /i/demand_add.php: session_id, act=new, the demand's fields and the current location */
	static Object add(Req r) {
		User u = r.me();
		if (r.s("subject").isEmpty() && r.s("subject_other").isEmpty()) {
			throw fail(0, "请选择科目");
		}
		Demand d = new Demand();
		d.id = Store.nextId();
		d.userid = u.id;
		d.gender = r.s("gender");
		d.schoolstage = r.s("schoolstage");
		d.subject = r.s("subject");
		d.subject_other = r.s("subject_other");
		if (d.subject.isEmpty()) {
			d.subject = "其他";
		}
		d.teachplace = r.s("teachplace");
		d.coursetype = r.s("coursetype");
		// unix seconds; the app reads it back with Integer.valueOf, so anything else becomes 0
		long start = (long) r.d("startdate");
		d.startdate = String.valueOf(start < 0 || start > Integer.MAX_VALUE ? 0 : start);
		d.price = r.s("price");
		d.content = r.s("content");
		d.title = r.s("title");
		d.province = r.s("province");
		d.city = r.s("city");
		d.citycode = r.s("cityCode");
		d.district = r.s("district");
		d.street = r.s("street");
		d.streetnumber = r.s("streetNumber");
		d.address = r.s("address");
		d.lat = r.d("lat");
		d.lng = r.d("lng");
		d.createdate = Store.now();
		Store.demands.add(d);
		r.detail = "保存成功";
		return List.of();
	}

	/** newest first */
	private static List<Object> rows(Req r, String owner, String city) {
		List<Demand> l = new ArrayList<Demand>();
		for (int i = Store.demands.size() - 1; i >= 0; i--) {
			Demand d = Store.demands.get(i);
			if (!d.deleted && (owner == null || d.userid.equals(owner)) && (city.isEmpty() || Store.sameCity(city, d.city))) {
				l.add(d);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Demand d : r.page(l)) {
			out.add(Views.biaoku(d, Views.known(r.d("lat"), r.d("lng")) ? r.d("lat") : d.lat, Views.known(r.d("lat"), r.d("lng")) ? r.d("lng") : d.lng));
		}
		return out;
	}

	/** /i/my_demand_list.php: session_id, city, pageno, pagesize, lat, lng -> my demands with their bidders */
	static Object mine(Req r) {
		return rows(r, r.me().id, "");
	}

	/** /i/demand_list.php: session_id, city, pageno, pagesize -> open demands of the city */
	static Object open(Req r) {
		return rows(r, null, r.s("city"));
	}

	/** /i/demand_del.php: session_id, demandid */
	static Object delete(Req r) {
		User u = r.me();
		Demand d = Store.demand(r.s("demandid"));
		if (d == null || !d.userid.equals(u.id)) {
			throw fail(0, "该需求不存在");
		}
		d.deleted = true;
		r.detail = "删除成功";
		return List.of();
	}

	/** /i/demand_detail.php: demandid, session_id -> {demand} */
	static Object detail(Req r) {
		Demand d = Store.demand(r.s("demandid"));
		if (d == null) {
			throw fail(0, "该需求不存在");
		}
		d.viewcount++;
		return Views.o("demand", Views.demand(d));
	}

	/** /i/bid_add.php: session_id, act=new, demandid */
	static Object bid(Req r) {
		User u = r.me();
		Demand d = Store.demand(r.s("demandid"));
		if (!"1".equals(u.isteacher)) {
			throw fail(0, "只有老师才能应聘");
		}
		if (d == null) {
			throw fail(0, "该需求已不存在");
		}
		if (d.userid.equals(u.id)) {
			throw fail(0, "不能应聘自己发布的需求");
		}
		if (d.bidders.contains(u.id)) {
			throw fail(0, "您已应聘过该需求");
		}
		d.bidders.add(u.id);
		r.detail = "应聘成功";
		return List.of(Views.biaoku(d, d.lat, d.lng));
	}

	// ---------------------------------------------------------------- calls

	/** /i/call_add.php: session_id, calleeId, starttime, endtime, duration, phoneno */
	static Object addCall(Req r) {
		User u = r.me();
		if (Store.user(r.s("calleeId")) == null) {
			throw fail(0, "对方不存在");
		}
		Call c = new Call();
		c.id = Store.nextId();
		c.caller = u.id;
		c.callee = r.s("calleeId");
		c.phone = r.s("phoneno");
		c.start = (long) r.d("starttime");
		c.end = (long) r.d("endtime");
		c.duration = r.i("duration", 0);
		Store.calls.add(c);
		r.detail = "通话记录已保存";
		return List.of();
	}

	/**
	 * /i/call_history_list.php: session_id, pageno, pagesize. A parent sees the teachers called, a teacher the
	 * parents who called; result "0" = a teacher of the parent (a paid order between them), else "1".
	 */
	static Object calls(Req r) {
		User u = r.me();
		boolean teacher = "1".equals(u.isteacher);
		List<Call> l = new ArrayList<Call>();
		for (int i = Store.calls.size() - 1; i >= 0; i--) {
			Call c = Store.calls.get(i);
			if (teacher ? c.callee.equals(u.id) && !c.calleeDel : c.caller.equals(u.id) && !c.callerDel) {
				l.add(c);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Call c : r.page(l)) {
			User other = Store.user(teacher ? c.caller : c.callee);
			boolean hired = false;
			for (Order o : Store.orders) {
				hired |= o.status.equals("1") && o.userid.equals(teacher ? other.id : u.id) && o.teacherid.equals(teacher ? u.id : other.id);
			}
			out.add(Views.o("contactid", c.id, "teacherid", other.id, "nickname", other.nickname, "userlogo_small", other.logo,
					"phone", teacher ? other.phone : c.phone, "result", hired ? "0" : "1", "calldate", Views.date(c.start)));
		}
		return out;
	}

	/** /i/call_history_del.php: session_id, contactid */
	static Object deleteCall(Req r) {
		User u = r.me();
		for (Call c : Store.calls) {
			if (c.id.equals(r.s("contactid")) && (c.caller.equals(u.id) || c.callee.equals(u.id))) {
				if (c.caller.equals(u.id)) {
					c.callerDel = true;
				}
				if (c.callee.equals(u.id)) {
					c.calleeDel = true;
				}
				r.detail = "删除成功";
				return List.of();
			}
		}
		throw fail(0, "记录不存在");
	}

	// ---------------------------------------------------------------- site messages, chat names

	private static boolean mine(Msg m, User u) {
		return m.from.equals(u.id) && !m.fromDel || m.to.equals(u.id) && !m.toDel;
	}

	private static String other(Msg m, User u) {
		return m.from.equals(u.id) ? m.to : m.from;
	}

	/** /i/msg_list.php: session_id, pageno, pagesize -> one row per contact (system notices: contact "0"), latest first */
	static Object list(Req r) {
		User u = r.me();
		Map<String, Msg> latest = new LinkedHashMap<String, Msg>();
		Map<String, Boolean> unread = new LinkedHashMap<String, Boolean>();
		for (int i = Store.msgs.size() - 1; i >= 0; i--) {
			Msg m = Store.msgs.get(i);
			if (mine(m, u)) {
				latest.putIfAbsent(other(m, u), m);
				if (m.to.equals(u.id) && !m.read) {
					unread.put(other(m, u), true);
				}
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Msg m : r.page(new ArrayList<Msg>(latest.values()))) {
			out.add(Views.message(m, u, unread.containsKey(other(m, u))));
		}
		return out;
	}

	/** /i/msg_list_del.php: session_id, contactid -> hides that conversation for me */
	static Object deleteConversation(Req r) {
		User u = r.me();
		for (Msg m : Store.msgs) {
			if (mine(m, u) && other(m, u).equals(r.s("contactid"))) {
				if (m.from.equals(u.id)) {
					m.fromDel = true;
				} else {
					m.toDel = true;
				}
			}
		}
		r.detail = "删除成功";
		return List.of();
	}

	/** /i/msg_dialog.php: session_id, otheruserid, pageno, pagesize -> the conversation, oldest first; marks it read */
	static Object dialog(Req r) {
		User u = r.me();
		List<Msg> l = new ArrayList<Msg>();
		for (Msg m : Store.msgs) {
			if (mine(m, u) && other(m, u).equals(r.s("otheruserid"))) {
				l.add(m);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Msg m : r.page(l)) {
			if (m.to.equals(u.id)) {
				m.read = true;
			}
			out.add(Views.messageDetails(m, u));
		}
		return out;
	}

	/** /i/msg_add.php: session_id, ReceiverId, Content -> [the stored message] */
	static Object send(Req r) {
		User u = r.me();
		if (Store.user(r.s("ReceiverId")) == null) {
			throw fail(0, "收信人不存在");
		}
		if (r.s("Content").trim().isEmpty()) {
			throw fail(0, "请输入内容");
		}
		Msg m = new Msg();
		m.id = Store.nextId();
		m.from = u.id;
		m.to = r.s("ReceiverId");
		m.text = r.s("Content");
		m.time = Store.now();
		Store.msgs.add(m);
		r.detail = "发送成功";
		return List.of(Views.messageDetails(m, u));
	}

	/** /i/easemob_chatlist.php: chatuser = comma-separated chat names "ejj_<id>" */
	static Object chatNames(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (String name : r.s("chatuser").split(",")) {
			User u = Store.user(name.trim().startsWith("ejj_") ? name.trim().substring(4) : name.trim());
			if (u != null) {
				out.add(Views.chatUser(name.trim(), u));
			}
		}
		return out;
	}
}
