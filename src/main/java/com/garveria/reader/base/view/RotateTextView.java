/*
 * TextView that draws its text turned by degrees about the view's center; setDegrees redraws it,
 * while measuring and layout still use the unrotated text.
 */
package com.garveria.reader.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字按 setDegrees 设置的角度绕中心旋转绘制的 TextView (如角标)
 */
public class RotateTextView extends TextView {

    private int degrees;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
