package com.zalneren.eshiwuyou.thirdlogin;

import java.util.HashMap;

public interface OnLoginListener
{

    /**
     * @param uid
     * @param accessToken
     * @return 是否登录成功
     */
    boolean onSignin(String uid, HashMap<String, Object> accessToken);

    boolean onSignUp(UserInfo userInfo);

}
