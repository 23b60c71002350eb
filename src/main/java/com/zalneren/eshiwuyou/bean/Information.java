/*
 * Holds three values typed as android.R.string, the platform's generated resource class, and only
 * stores and returns each one through its getter and setter pair.
 */
package com.zalneren.eshiwuyou.bean;

import android.R;

public class Information {

	private R.string total_numbers;
	private R.string notice_numbers;
	private R.string msg_numbers;
	
	public R.string getTotalNumbers() {
		return total_numbers;
	}
	public void setTotalNumbers(R.string total_numbers) {
		this.total_numbers = total_numbers;
	}
	public R.string getNoticeNumbers() {
		return notice_numbers;
	}
	public void setNoticeNumbers(R.string notice_numbers) {
		this.notice_numbers = notice_numbers;
	}
	public R.string getMsgNumbers() {
		return msg_numbers;
	}
	public void setMsgNumbers(R.string msg_numbers) {
		this.msg_numbers = msg_numbers;
	}
	
}
