/*
 * Describes one order: the buyer, order and payment dates, payment status and type, auditor,
 * teacher, mutual comments and an array of Course lines, mostly as strings. It is Serializable, so
 * an order with a non-null orderitem can be serialized only if Course is serializable as well.
 * Values arrive through the long constructor or the setters. The user logo is kept as a bare name
 * and expanded to a full address only when read, and toString prints only the order and payment
 * fields.
 */
package com.zalneren.eshiwuyou.bean;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.text.TextUtils;

import java.io.Serializable;

public class Order implements Serializable {

	private String userid;			// 用户ID
	private String orderid;			// 订单编号
	private String ordernum;		// 订单号
	private String truename;		// 下单人姓名
	private String actualprice;		// 实际价格
	private String orderdate;		// 下订单日期
	private String paydate;			// 付款日期
	private String status;			// 付款状态
	private String paytype;			// 支付方式
	private String audituser;		// 审核用户
	/**
	 * May be null when the no-argument constructor is used and setOrderitem is never called.
	 */
	private Course[] orderitem;	    // 订单明细
	private String teacherid;		// 教员ID    
	private String student_commit;	// 学生订单评价
	private String teacher_commit;	// 教员订单评价
	private String teacher_comment;	// 教员对学生的评语
	private String student_comment;	// 学生对教员订单的反馈
	private String userlogo;
	private String nickname;
	/**
	 * An int, so it reads as 0 until setOptionflag is called.
	 */
	private int optionflag;
	
	public Order() {
	}
	
	/**
	 * Each parameter that is assigned goes to the field of the same name; teacher_comment,
	 * student_comment and optionflag are not set here and stay null or 0 until their setters run.
	 */
	public Order(String userid, String orderid, String ordernum, String truename,
			String actualprice, String orderdate, String paydate,
			String status, String paytype, String audituser,String teacherid,
			String student_commit,String teacher_commit,String comment_commit,String userlogo,String nickname,
			Course[] orderitem) {
		super();
		this.userid = userid;
		this.orderid = orderid;
		this.ordernum = ordernum;
		this.truename = truename;
		this.actualprice = actualprice;
		this.orderdate = orderdate;
		this.paydate = paydate;
		this.status = status;
		this.paytype = paytype;
		this.audituser = audituser;
		this.teacherid = teacherid;
		this.student_commit = student_commit;
		this.teacher_commit = teacher_commit;
		this.userlogo = userlogo;
		this.nickname = nickname;
		this.orderitem = orderitem;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getActualprice() {
		return actualprice;
	}
	public void setActualprice(String actualprice) {
		this.actualprice = actualprice;
	}
	public String getOrderdate() {
		return orderdate;
	}
	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}
	public String getPaydate() {
		return paydate;
	}
	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getAudituser() {
		return audituser;
	}
	public void setAudituser(String audituser) {
		this.audituser = audituser;
	}

	/**
	 * Returns the stored array itself, so a change to one of its elements also shows in this
	 * order.
	 */
	public Course[] getOrderitem() {
		return orderitem;
	}

	public void setOrderitem(Course[] orderitem) {
		this.orderitem = orderitem;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getStudent_commit() {
		return student_commit;
	}

	public void setStudent_commit(String student_commit) {
		this.student_commit = student_commit;
	}

	public String getTeacher_commit() {
		return teacher_commit;
	}

	public void setTeacher_commit(String teacher_commit) {
		this.teacher_commit = teacher_commit;
	}

	public String getTeacher_comment() {
		return teacher_comment;
	}

	public void setTeacher_comment(String teacher_comment) {
		this.teacher_comment = teacher_comment;
	}

	public String getStudent_comment() {
		return student_comment;
	}

	public void setStudent_comment(String student_comment) {
		this.student_comment = student_comment;
	}

	public String getUserlogo() {
		// A null or empty logo name gives null; otherwise the name is appended to the base address
		// that HttpConsts.url returns.
		return TextUtils.isEmpty(userlogo) ? null : HttpConsts.url("http://www.tutorsite.example/i/") + userlogo;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}

	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getOptionflag() {
		return optionflag;
	}

	public void setOptionflag(int optionflag) {
		this.optionflag = optionflag;
	}

	@Override
	public String toString() {
		// orderitem is joined in as an array, so the text shows the array's type and identity
		// hash, not the courses. Teacher, comment, logo, nickname and optionflag fields are left
		// out.
		return "Order [userid=" + userid + ", orderid=" + orderid
				+ ", ordernum=" + ordernum + ", truename=" + truename
				+ ", actualprice=" + actualprice + ", orderdate=" + orderdate
				+ ", paydate=" + paydate + ", status=" + status + ", paytype="
				+ paytype + ", audituser=" + audituser + ", orderitem="
				+ orderitem + "]";
	}

}
