/*
 * Single-method callback interface whose onMenuClosed takes no arguments.
 */
package com.garveria.reader.base.sliding;

public interface OnMenuCloseListener {
  void onMenuClosed();
}
