/*
 * Empty event class whose type alone carries the signal.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnWXRechargeSuccess implements Serializable {
}
