/*
 * Package-private class declared with no members.
 */
package com.garveria.reader.base.view;

class ArrowPlaceholder {
}
