/*
 * Serializable user profile with id, session token, display names, avatar string and a vip
 * boolean.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String userId;            //用户ID
    public String token;             //用户token
    public String nickName;          //昵称
    public String logo;              //用户头像
    public boolean vip;
    public String name;              //用户名
}
