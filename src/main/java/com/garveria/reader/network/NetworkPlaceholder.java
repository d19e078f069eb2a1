/*
 * Empty class with no fields or methods.
 */
package com.garveria.reader.network;

public class NetworkPlaceholder {
}
