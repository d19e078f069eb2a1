/*
 * One selectable batch option: discount label, both prices, a selection flag and a position index.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class ItemBatchBuyInfo implements Serializable {
    public String yh;                      // 折扣
    public int yhPrice;
    public int price;
    public boolean bSelected;
    public int index;
}
