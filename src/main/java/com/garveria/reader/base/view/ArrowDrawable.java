/*
 * Draws a three-line icon whose lines move along curved paths as a progress value goes from 0 to
 * 1. The constructor builds two PathMeasurePairs for each line, one that the line's start point
 * follows and one that its end point follows; each ArrowLine samples both at the shared progress
 * and strokes one segment with the shared paint. setSlideProgress, setColor and setMenuOpened only
 * store state and invalidate, and draw reads that state. startPoint, endPoint and the delta,
 * length and trim fields are scratch space that ArrowLine writes while drawing, so the three lines
 * are drawn one after another.
 */
package com.garveria.reader.base.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws 3 lines with configurable trimmed ends.
 * 通过3条线绘制，可通过配置不同剪切的线，来达到想要的箭头
 */
public class ArrowDrawable extends Drawable {

    /**
     * Output buffers filled by PathMeasurePair.getPointAt and possibly trimmed in place; every
     * line reuses them in turn.
     */
    final float[] startPoint = {0, 0};
    final float[] endPoint = {0, 0};
    /**
     * When true, ArrowLine also pulls each segment in by halfStroke at both ends.
     */
    final boolean roundCap;//是否需要圆形类型笔触
    final float halfStroke;//笔画宽度的一半
    final Paint paint;//画笔
    /**
     * Current position in [0, 1], read by every ArrowLine; at 0.5 each pair switches from its
     * first path to its second.
     */
    float progress;
    /**
     * Scratch values written by ArrowLine.trimEnds for the segment being drawn; they carry no
     * meaning between draws.
     */
    float deltaX;
    float deltaY;
    float length;
    float trimStart;
    float trimEnd;
    private ArrowLine topLine;
    private ArrowLine middleLine;
    private ArrowLine bottomLine;
    private boolean mirrored;//是否镜面反射

    /**
     * Fixed 23.5dp square; it only supplies the intrinsic size and the pivot for the mirror flip.
     */
    private final Rect bounds = new Rect();

    public ArrowDrawable(Resources res, boolean roundCap) {
        this.roundCap = roundCap;
        //根据设备分辨率获取像素因子
        float density = res.getDisplayMetrics().density;
        //设置笔画宽度为2dpi
        float dpi = 2;
        // Example: density 3 gives a 6px stroke and a halfStroke of 3px.
        float strokeSize = dpi * density;
        halfStroke = strokeSize / 2.0f;
        //设置画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeSize);

        //设置箭头矩形 width 23.5dpi  height 23.5dpi
        int size = (int) (23.5f * density);
        // At density 3, 23.5 * 3 = 70.5, which truncates to a 70px square.
        bounds.set(0, 0, size, size);

        // 创建3条线分别的Path，将之后的Path转换为Measure.
        Path topStartLeftPath = new Path();
        // Coordinates are laid out in the 70-unit box used at density 3. At progress 0 the top
        // line runs from this point (5.042, 20) to the start of the top end path (64.959, 20), a
        // horizontal bar; the middle and bottom lines likewise start as bars at y 35 and y 50.
        topStartLeftPath.moveTo(5.042f, 20.0f);
        topStartLeftPath.rCubicTo(8.125f, -16.317f, 39.753f, -27.851f, 55.49f, -2.765f);
        // Each second path starts at, or within a fraction of a unit of, the end of its first
        // path, so the sampled point moves without a jump when progress crosses 0.5; here 5.042 +
        // 55.49 and 20 - 2.765 give roughly this move-to.
        Path topStartRightPath = new Path();
        topStartRightPath.moveTo(60.531f, 17.235f);
        topStartRightPath.rCubicTo(11.301f, 18.015f, -3.699f, 46.083f, -23.725f, 43.456f);

        // PathMeasurePair reads the path lengths in its constructor, so the paths are scaled
        // before it is built.
        scalePath(topStartLeftPath, density);
        scalePath(topStartRightPath, density);
        // 通过两条合适的Path，生成对应的测量工具类
        PathMeasurePair topStartPaths = new PathMeasurePair(topStartLeftPath, topStartRightPath);

        Path topEndLeftPath = new Path();
        topEndLeftPath.moveTo(64.959f, 20.0f);
        topEndLeftPath.rCubicTo(4.457f, 16.75f, 1.512f, 37.982f, -22.557f, 42.699f);
        Path topEndRightPath = new Path();
        topEndRightPath.moveTo(42.402f, 62.699f);
        topEndRightPath.cubicTo(18.333f, 67.418f, 8.807f, 45.646f, 8.807f, 32.823f);

        scalePath(topEndLeftPath, density);
        scalePath(topEndRightPath, density);
        // 通过两条合适的Path，生成对应的测量工具类
        PathMeasurePair topEndPaths = new PathMeasurePair(topEndLeftPath, topEndRightPath);
        // 通过起点和终点的Path工具类，生成箭头线
        topLine = new ArrowLine(this, topStartPaths, topEndPaths);

        Path middleStartLeftPath = new Path();
        middleStartLeftPath.moveTo(5.042f, 35.0f);
        middleStartLeftPath.cubicTo(5.042f, 20.333f, 18.625f, 6.791f, 35.0f, 6.791f);
        Path middleStartRightPath = new Path();
        middleStartRightPath.moveTo(35.0f, 6.791f);
        middleStartRightPath.rCubicTo(16.083f, 0.0f, 26.853f, 16.702f, 26.853f, 28.209f);
        scalePath(middleStartLeftPath, density);
        scalePath(middleStartRightPath, density);
        // 通过两条合适的Path，生成对应的测量工具类
        PathMeasurePair middleStartPaths = new PathMeasurePair(middleStartLeftPath, middleStartRightPath);
        Path middleEndLeftPath = new Path();
        middleEndLeftPath.moveTo(64.959f, 35.0f);
        middleEndLeftPath.rCubicTo(0.0f, 10.926f, -8.709f, 26.416f, -29.958f, 26.416f);
        Path middleEndRightPath = new Path();
        middleEndRightPath.moveTo(35.0f, 61.416f);
        middleEndRightPath.rCubicTo(-7.5f, 0.0f, -23.946f, -8.211f, -23.946f, -26.416f);

        scalePath(middleEndLeftPath, density);
        scalePath(middleEndRightPath, density);

        PathMeasurePair middleEndPaths = new PathMeasurePair(middleEndLeftPath, middleEndRightPath);

        middleLine = new ArrowLine(this, middleStartPaths, middleEndPaths);

        Path bottomStartLeftPath = new Path();
        bottomStartLeftPath.moveTo(5.042f, 50.0f);
        bottomStartLeftPath.cubicTo(2.5f, 43.312f, .013f, 26.546f, 9.475f, 17.346f);
        Path bottomStartRightPath = new Path();
        bottomStartRightPath.moveTo(9.475f, 17.346f);
        bottomStartRightPath.rCubicTo(9.462f, -9.2f, 24.188f, -10.353f, 27.326f, -8.245f);

        scalePath(bottomStartLeftPath, density);
        scalePath(bottomStartRightPath, density);

        PathMeasurePair bottomStartPaths = new PathMeasurePair(bottomStartLeftPath, bottomStartRightPath);
        Path bottomEndLeftPath = new Path();
        bottomEndLeftPath.moveTo(64.959f, 50.0f);
        bottomEndLeftPath.rCubicTo(-7.021f, 10.08f, -20.584f, 19.699f, -37.361f, 12.74f);
        Path bottomEndRightPath = new Path();
        bottomEndRightPath.moveTo(27.598f, 62.699f);
        bottomEndRightPath.rCubicTo(-15.723f, -6.521f, -18.8f, -23.543f, -18.8f, -25.642f);

        scalePath(bottomEndLeftPath, density);
        scalePath(bottomEndRightPath, density);

        PathMeasurePair bottomEndPaths = new PathMeasurePair(bottomEndLeftPath, bottomEndRightPath);

        bottomLine = new ArrowLine(this, bottomStartPaths, bottomEndPaths);
    }

    /**
     * 根据实际分辨率缩放path
     */
    private static void scalePath(Path path, float density) {
        // Paths are laid out for density 3, so exactly 3 needs no transform; at density 2 the
        // factor is 2/3 about the origin, mapping (5.042, 20) to about (3.361, 13.333).
        if (density != 3) {
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(density / 3.0f, density / 3.0f, 0, 0);
            path.transform(scaleMatrix);
        }
    }

    /**
     * Progress between 0.0 and 1.0 of completeness of the full arrow.
     */
    public void setSlideProgress(float progress) {
        // Values outside [0, 1] throw; both bounds themselves are accepted.
        if (progress > 1.0f || progress < 0.0f)
            throw new IllegalArgumentException("Value must be between 1 and zero inclusive!");
        this.progress = progress;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setMenuOpened(boolean mirrored) {
        this.mirrored = mirrored;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // save is only paired with restore when mirrored, which keeps the canvas stack balanced.
        // The flip is about the integer-divided centre (35 for 70px), so the top and bottom lines
        // trade places.
        if (mirrored) {
            canvas.save();
            canvas.scale(1.0f, -1.0f, getIntrinsicWidth() / 2, getIntrinsicHeight() / 2);
        }
        topLine.draw(canvas);
        middleLine.draw(canvas);
        bottomLine.draw(canvas);
        if (mirrored) {
            canvas.restore();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return bounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.width();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter go to the single shared paint, so they affect all three
        // lines.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

}
