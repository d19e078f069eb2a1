package com.garveria.reader.base.view;

import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * 表示在两条Path上分别进行测量操作的辅助类。
 */
class PathMeasurePair {
    private final PathMeasure startMeasure;
    private final PathMeasure endMeasure;
    private final float startLength;
    private final float endLength;

    /**
     * @param start the starting path.
     * @param end   the end path.
     */
    PathMeasurePair(Path start, Path end) {
        // forceClosed is false, so each length covers only the open curve.
        startMeasure = new PathMeasure(start, false);
        endMeasure = new PathMeasure(end, false);
        // 获取起点起线的路径长度
        startLength = startMeasure.getLength();
        // 获取终点线的路径长度
        endLength = endMeasure.getLength();
    }

    /**
     * Returns the x,y coordinates resulted from taking this paring's defined path measurement for the
     *  percentage of both paths. Note: percentage should be between 0 and 1.
     *  测量的结果是一个百分比给两个path，所以该百分比应该在0和1之间
     *
     * @param percent That percentage of the path measurement paring.
     * @param out     The x (0) and y (1) coordinate to return the
     *                measurements value at
     */
    final void getPointAt(float percent, float[] out) {
        // Percents up to 0.5 walk the start path, and the rest walk the end path. For example,
        // 0.25 is halfway along the start path and 0.75 is halfway along the end path.
        if (percent <= .5) {
            startMeasure.getPosTan(startLength * percent * 2, out, null);
        } else {
            endMeasure.getPosTan(endLength * (percent - .5f) * 2, out, null);
        }
    }
}
