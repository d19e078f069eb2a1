/*
 * Declares a final public class that has no fields and no methods.
 */
package com.garveria.reader;

public final class EmptyResourceHolder {
}
