/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garveria.reader.shelf;

class ShelfEmptyHolder {
}
