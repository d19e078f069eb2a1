/*
 * Marker event with no fields; its type alone signals the outcome.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnWXRechargeFail implements Serializable {
}
