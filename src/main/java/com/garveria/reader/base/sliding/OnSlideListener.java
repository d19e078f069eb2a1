/*
 * Callback interface with a no-argument onSlideStart and an onSlideOffset taking a float.
 */
package com.garveria.reader.base.sliding;

public interface OnSlideListener {
  void onSlideStart();

  void onSlideOffset(float percentOpen);
}
