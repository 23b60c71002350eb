package com.zalneren.eshiwuyou.net;

/**
 * 服务器返回的 JSON 结构: {"code": 1, "detail": "...", "data": ...}.
 * code 1 (HttpConsts.CODE_RESPONSE_OK) means success; detail is the message shown to the user.
 */
public class EJiaJiaoResponse<T> {

	private int code;
	private String detail;
	private T data;

	public int getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

	public T getData() {
		return data;
	}
}
