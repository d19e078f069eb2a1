/*
 * Single-method callback interface whose onMenuStateChanged takes no arguments.
 */
package com.garveria.reader.base.sliding;

public interface OnMenuStateListener {
  void onMenuStateChanged();
}
