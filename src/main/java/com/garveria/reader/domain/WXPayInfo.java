/*
 * Serializable set of six string fields, the timestamp included as text, sent together as one
 * payment order.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

/**
 * 微信支付订单信息
 */
public class WXPayInfo implements Serializable {


    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

}
