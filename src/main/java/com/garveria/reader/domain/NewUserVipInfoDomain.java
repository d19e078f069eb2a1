/*
 * Serializable pair of an integer receive status and a day count.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class NewUserVipInfoDomain implements Serializable {
    public int receiveStatus;
    public int days;


}
