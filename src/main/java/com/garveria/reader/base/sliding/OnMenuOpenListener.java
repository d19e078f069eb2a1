/*
 * Single-method callback interface whose onMenuOpened takes no arguments.
 */
package com.garveria.reader.base.sliding;

public interface OnMenuOpenListener {
  void onMenuOpened();
}
