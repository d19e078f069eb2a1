/*
 * Draws a battery icon from a bitmap resource and lays a filled rectangle over it whose width
 * follows a level from 0 to 1. Every constructor calls init, which decodes the bitmap once. The
 * bitmap's pixel size then fixes both the measured size and the drawing area. Callers push a new
 * level through setBatteryLevel, which schedules onDraw to repaint.
 */
package com.garveria.reader.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garveria.reader.R;
import com.garveria.reader.base.util.LogUtil;
import com.garveria.reader.base.util.ScreenUtil;

public class BatteryView extends View {
    private Bitmap bitmap;

    private int width;
    private int height;

    private float scale = 1;


    private final Paint paint = new Paint();

    /**
     * Fraction of the fill to draw; it stays 0.9 until setBatteryLevel is called, and values
     * outside 0 to 1 are not clamped.
     */
    private float batteryLevel = 0.9f;

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化大小和画笔
     */
    private void init() {
        bitmap = BitmapFactory.decodeResource(
                getContext().getResources(), R.mipmap.battery);
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // Screen density turns the small insets in onDraw into pixels; for example an inset of 2.5
        // becomes 5px at density 2.
        scale =ScreenUtil.getDensity();

        paint.setAntiAlias(true);
        // Clears only device kerning and keeps the other flags already set on the paint.
        paint.setFlags(paint.getFlags() & ~Paint.DEV_KERN_TEXT_FLAG);
        paint.setDither(true);
        paint.setSubpixelText(true);
        paint.setColor(getContext().getResources().getColor(R.color.gray_3d3d3d));
    }

    private boolean isBitmapAvailable(final Bitmap bmp) {
        return (bmp != null) && !bmp.isRecycled();
    }

    /**
     * 外部控制电量大小
     */
    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
        this.invalidate();
    }

    /**
     * 日志输出
     */
    protected void log(final String msg) {
        LogUtil.debug(  msg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A missing or recycled bitmap draws nothing and is only logged.
        if (!isBitmapAvailable(bitmap)) {
            log(" mBatteryBmp not Available");
        } else {

            int contentWidth = width;
            int contentHeight = height;

            // The fill's right and bottom edges are fixed insets, and its left edge moves right as
            // the level drops. Example with a 40px-wide bitmap at density 2 and level 0.5: left =
            // 7.6 + (40 - 12) * 0.5 = 21.6, and right = 40 - 5 = 35.
            int left = 0;
            int top = 0;

            //电池图标
            canvas.drawBitmap(bitmap, left, top, paint);

            //绘制填充矩形
            canvas.drawRect(
                    left + 3.8f * scale +
                            (contentWidth - 6 * scale) * (1 - batteryLevel),
                    top + 2.7f * scale,
                    left + contentWidth - 2.5f * scale,
                    top + contentHeight - 2.5f * scale,
                    paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the bitmap's pixel size.
        setMeasuredDimension(width, height);
    }
}
