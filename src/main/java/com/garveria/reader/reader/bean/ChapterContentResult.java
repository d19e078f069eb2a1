/*
 * Serializable holder that pairs a Chapter with numeric and text fields for charge type, code,
 * message, money, price, unit price and two date values. It only stores values and derives or
 * checks nothing, so every number starts at 0 and every reference at null until its setter is
 * called.
 */
package com.garveria.reader.reader.bean;

import java.io.Serializable;

public class ChapterContentResult implements Serializable {
    /**
     * May stay null, because nothing here requires a chapter to be set.
     */
    private Chapter chapter;
    private int chargeType;
    private String currentDate;
    private int code;
    /**
     * 消息
     */
    private String message;
    private int money;
    private int price;
    /**
     * Held as a long, unlike the int fields, while currentDate is kept separately as a String.
     */
    private long systemDate;
    private int unitPrice;

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(long systemDate) {
        this.systemDate = systemDate;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }
}
