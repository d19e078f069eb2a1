/*
 * Marker class with no fields; its type alone carries the event.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnAliPayRechargeSuccess implements Serializable {
}
