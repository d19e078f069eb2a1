/*
 * One recharge option with an id, long price, money and virtual amounts, create and update dates
 * as longs, and a UI selection flag.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class RechargeMoneyDomain implements Serializable {
    public int rechargeItemId;                  //ID
    public long price;                      //价格
    public long money;
    public long virtual;
    public long createDate;
    public long updateDate;
    public boolean bChecked;                //是否选择
}
