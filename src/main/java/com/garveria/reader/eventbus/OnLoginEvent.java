/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnLoginEvent implements Serializable {
}
