package com.garveria.reader.eventbus;

import java.io.Serializable;

/**
 * 购买弹框消失
 */
public class OnBuyDialogDismiss implements Serializable {
}
