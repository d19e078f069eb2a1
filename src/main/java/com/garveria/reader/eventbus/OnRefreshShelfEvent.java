/*
 * Empty event class; subscribers react to its type alone.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnRefreshShelfEvent implements Serializable {
}
