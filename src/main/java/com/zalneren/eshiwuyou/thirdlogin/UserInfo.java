/*
 * Plain holder for a third-party login profile: icon, name, gender and note. Each field is set and
 * read on its own, with no checks.
 */
package com.zalneren.eshiwuyou.thirdlogin;

/**
 * 第三方登录用户资料
 */
public class UserInfo
{

    /**
     * There are only two values. Gender stays null until setUserGender is called.
     */
    public static enum Gender
    {
        BOY, GIRL
    }

    private String userIcon;
    private String userName;
    private Gender userGender;
    private String userNote;

    public String getUserIcon()
    {
        return userIcon;
    }

    public void setUserIcon(String userIcon)
    {
        this.userIcon = userIcon;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setUserGender(Gender userGender)
    {
        this.userGender = userGender;
    }

    public String getUserNote()
    {
        return userNote;
    }

    public void setUserNote(String userNote)
    {
        this.userNote = userNote;
    }

}
