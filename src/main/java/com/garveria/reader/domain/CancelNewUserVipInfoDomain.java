/*
 * Serializable result holding a message string and an integer type code.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class CancelNewUserVipInfoDomain implements Serializable {

    public String msg;  // 消息
    public int type;

}
