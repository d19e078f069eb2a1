/*
 * Declares an empty package-private class with no members.
 */
package com.garveria.reader.shelf;

class ShelfPlaceholder {
}
