/*
 * Serializable wrapper of a token, a date string, a long system time and a nested user.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class UserInfoDomain implements Serializable {
    public String token;             //用户token
    public String currentDate;       //现在时间字符串
    public long systemDate;          //系统时间
    public UserInfo user;
}
