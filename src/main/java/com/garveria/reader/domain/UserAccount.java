/*
 * Serializable account record holding two ids and two long amounts, real and virtual.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class UserAccount implements Serializable {
    public String userId;                   // 用户ID
    public String accountId;                //账户ID
    public long virtualMoney;
    public long money;                      //余额
}
