/*
 * Serializable bundle of one chapter, the account balance and, for each tier suffixed 10, 50, 100
 * and All, a discounted price, an original price and a discount label string.
 */
package com.garveria.reader.domain;

import com.garveria.reader.reader.bean.Chapter;

import java.io.Serializable;

public class BatchBuyInfo implements Serializable {
    public Chapter chapter;
    public int money;                    //账户余额
    public int yhPrice50;
    public int price50;
    public int yhPrice100;
    public int price100;
    public int yhPrice10;
    public int price10;
    public int yhPriceAll;                //全部折扣价
    public int priceAll;                 //全部原价
    public String yh50;
    public String yh100;
    public String yh10;
    public String yhAll;
}
