/*
 * Empty class with no members and no behavior.
 */
package com.garveria.reader.reader.core;

class ReaderPlaceholder {
}
