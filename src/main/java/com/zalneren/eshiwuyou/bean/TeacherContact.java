/*
 * Records one contact with a teacher: the teacher's id, nickname, avatar path and phone, plus the
 * call result, call date and the contact's own id. It is a plain bean. Only the avatar getter
 * changes its value, and toString prints every raw field.
 */
package com.zalneren.eshiwuyou.bean;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.text.TextUtils;

public class TeacherContact {
	private String teacherid;
	private String nickname;
	private String userlogo_small;
	private String phone;
	private String result;
	private String calldate;
	private String contactid;
	
	public String getNickname() {
		return nickname;
	}
	public String getTeacherid() {
		return teacherid;
	}
	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserlogo_small() {
		// A null or empty path gives null; otherwise the relative path is appended to the result
		// of HttpConsts.url.
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.url("http://www.app-host.example/i/") + userlogo_small;
	}
	public void setUserlogo_small(String userlogo_small) {
		this.userlogo_small = userlogo_small;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCalldate() {
		return calldate;
	}
	public void setCalldate(String calldate) {
		this.calldate = calldate;
	}
	public String getContactid() {
		return contactid;
	}
	public void setContactid(String contactId) {
		this.contactid = contactId;
	}
	
	@Override
	public String toString() {
		// This prints the raw userlogo_small, not the prefixed form that its getter returns.
		return "[teacherid=" + teacherid + ",nickname=" + nickname + ",userlogo_small=" + userlogo_small + ",phone=" + phone + ",result=" + result + ",calldate=" + calldate + ",contactid=" + contactid + "]";
	}
}
