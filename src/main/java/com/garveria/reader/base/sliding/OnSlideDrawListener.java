/*
 * Callback interface that receives a Canvas and a float percent through drawSlide.
 */
package com.garveria.reader.base.sliding;

import android.graphics.Canvas;

public interface OnSlideDrawListener {
  void drawSlide(Canvas canvas, float percent);
}
