package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.net.HttpConsts;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.GenderUtils;

/**
 * 学生需求 (the demand object of /i/demand_detail.php).
 */
public class Demand {

	private String title;			// 标题
	private String nickname;		// 昵称
	private String userlogo_small;	// 头像
	private String subject;			// 科目
	private String teachplace;		// 上课方式 (枚举值)
	private String teachtime;		// 上课时间 (枚举值)
	private String price;			// 价格
	private String address;			// 地址
	private String content;			// 需求内容
	private int gender;				// 1 男 2 女
	private String viewcount;		// 浏览次数
	private String distance;		// 距离
	private String lastlogintime;	// 最后登录时间
	private String createdate;		// 发布时间

	public String getTitle() {
		return title;
	}

	public String getNickName() {
		return nickname;
	}

	public String getUserlogo_small() {
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.U_USER_LOGO + userlogo_small;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * Name of the teach place, looked up in the enum group "上课方式".
	 */
	public String getTeachPlaceName() {
		return TextUtils.isEmpty(teachplace) ? null : GenderUtils.getTeachPlaceName(Integer.valueOf(teachplace));
	}

	public String getTeachTime() {
		return teachtime;
	}

	/**
	 * Name of the teach time, looked up in the enum group "上课时间".
	 */
	public String getTeachTimeName() {
		return TextUtils.isEmpty(teachtime) ? null : GenderUtils.getTeachTime(Integer.valueOf(teachtime));
	}

	public String getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public int getGender() {
		return gender;
	}

	public String getViewCount() {
		return viewcount;
	}

	public String getDistance() {
		return distance;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public String getCreateDate() {
		return createdate;
	}

	public String showCreateDate() {
		return EjiajiaoUtils.friendlyDate(createdate);
	}
}
