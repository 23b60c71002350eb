package com.zalneren.eshiwuyou.interfaces;

import com.zalneren.eshiwuyou.bean.ParentContact;

/**
 * 家长端发送邀请成功监听
 */
public interface OnInviteListener {
   
    /**
     * 家长端发送邀请成功
     */
	public void onInvite(ParentContact contact);
}
