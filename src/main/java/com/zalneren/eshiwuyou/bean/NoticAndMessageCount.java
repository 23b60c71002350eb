/*
 * Bundles three int counts, a total, a notice count and a message count, which the constructor
 * sets together and the setters can then change one at a time.
 */
package com.zalneren.eshiwuyou.bean;

public class NoticAndMessageCount {

	private int total_numbers;
	private int notice_numbers;
	private int msg_numbers;
	
	public int getTotal_numbers() {
		return total_numbers;
	}
	public void setTotal_numbers(int total_numbers) {
		this.total_numbers = total_numbers;
	}
	public int getNotice_numbers() {
		return notice_numbers;
	}
	public void setNotice_numbers(int notice_numbers) {
		this.notice_numbers = notice_numbers;
	}
	public int getMsg_numbers() {
		return msg_numbers;
	}
	public void setMsg_numbers(int msg_numbers) {
		this.msg_numbers = msg_numbers;
	}
	/**
	 * The only constructor, so every instance needs all three counts up front; they are stored
	 * exactly as given, with no link kept between the total and the other two.
	 */
	public NoticAndMessageCount(int total_numbers, int notice_numbers,
			int msg_numbers) {
		super();
		this.total_numbers = total_numbers;
		this.notice_numbers = notice_numbers;
		this.msg_numbers = msg_numbers;
	}
	
	
}
