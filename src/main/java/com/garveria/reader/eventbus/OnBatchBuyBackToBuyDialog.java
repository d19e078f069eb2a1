package com.garveria.reader.eventbus;

import java.io.Serializable;

/**
 * 批量购买界面返回到购买弹框
 */
public class OnBatchBuyBackToBuyDialog implements Serializable {
}
