/*
 * Wraps the payment order fields under a single params field.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

/**
 * 微信支付订单信息
 */
public class WXPayInfoHolder implements Serializable {
    public WXPayInfo params;

}
