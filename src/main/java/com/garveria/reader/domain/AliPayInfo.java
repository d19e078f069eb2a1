/*
 * Serializable wrapper carrying one order string as a public field.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class AliPayInfo implements Serializable {

    public String orderString;

}
