package com.garveria.reader.eventbus;

import java.io.Serializable;

/**
 * 支付宝支付失败
 */
public class OnAliPayRechargeFail implements Serializable {
}
