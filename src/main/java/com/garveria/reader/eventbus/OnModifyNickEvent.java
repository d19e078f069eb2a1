/*
 * Field-less event; posting an instance is the whole signal.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnModifyNickEvent implements Serializable {
}
