/*
 * Shows its drawable clipped to an oval inscribed in the view's bounds. onDraw renders the
 * drawable, stretched to the whole view, into an offscreen layer, draws a cached black oval bitmap
 * over it with DST_IN so only the layer pixels under the oval remain, then composites the layer
 * back. super.onDraw is never called, so ImageView's own scaling and image matrix are not applied.
 */
package com.garveria.reader.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    /**
     * DST_IN keeps destination pixels scaled by the source alpha: opaque inside the oval and
     * transparent outside it.
     */
    private static final Xfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint paint;
    private Bitmap maskBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Bitmap createMaskBitmap() {
        // Bitmap.createBitmap throws for a zero width or height, such as before layout; the catch
        // in onDraw absorbs that.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float width = getWidth();
        float height = getHeight();
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawOval(rectF, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null != drawable && canvas != null) {
            try {
                // Created once and reused; filtering is off because the mask is drawn unscaled at
                // (0, 0).
                if (paint == null) {
                    paint = new Paint();
                    paint.setFilterBitmap(false);
                    paint.setXfermode(XFERMODE);
                }
                // The layer isolates the composite, so DST_IN clears only the drawable's pixels
                // and not what the parent drew beneath the view.
                int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                        Canvas.MATRIX_SAVE_FLAG |
                                Canvas.CLIP_SAVE_FLAG |
                                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                                Canvas.CLIP_TO_LAYER_SAVE_FLAG

                );
                drawable.setBounds(0, 0, getWidth(), getHeight());
                drawable.draw(canvas);
                // The cached mask is rebuilt when it is null, recycled or of another size than the
                // view.
                if (maskBitmap == null || maskBitmap.isRecycled()
                        || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
                    maskBitmap = createMaskBitmap();
                }
                canvas.drawBitmap(maskBitmap, 0, 0, paint);
                // Restoring merges the masked layer onto the view's real canvas.
                canvas.restoreToCount(saveCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
