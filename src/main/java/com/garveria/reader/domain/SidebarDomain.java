/*
 * Serializable aggregate of an account, a user, integer version and per-platform status codes, and
 * two strings.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class SidebarDomain implements Serializable {

    public UserAccount userAccount;
    public UserInfo user;
    public int versionStatus;
    public int weixinStatus;
    public int qqStatus;
    public int weiboStatus;
    public String rechargeContent;
    public String searchBook;

}
