package com.zalneren.eshiwuyou.interfaces;

import com.zalneren.eshiwuyou.bean.TeacherContact;

/**
 * 老师端接受邀请监听
 */
public interface OnTeacherInviteListener {
	 /**
     * 老师是否接收了邀请
     */
   public void onInvite(TeacherContact contact);
}
