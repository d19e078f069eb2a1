/*
 * Draws one segment of ArrowDrawable. It samples a start point and an end point from two
 * PathMeasurePairs at the drawable's progress, pulls both ends in when caps are round, and strokes
 * the line with the drawable's paint, keeping every intermediate value in the drawable's fields.
 */
package com.garveria.reader.base.view;

import android.graphics.Canvas;

class ArrowLine {

    final ArrowDrawable arrow;
    private final PathMeasurePair startPath;
    private final PathMeasurePair endPath;

    ArrowLine(ArrowDrawable arrow, PathMeasurePair start, PathMeasurePair end) {
        this.arrow = arrow;
        startPath = start;
        endPath = end;
    }

    /**
     * Trims both ends of the line by half the stroke width.
     */
    private void trimEnds() {
        // Moves each end toward the other by halfStroke: (0,0) to (10,0) with halfStroke 3 gives
        // trimStart 0.7, trimEnd 0.3 and the segment (3,0) to (7,0). startPoint is updated first
        // because both updates read the untrimmed endPoint.
        arrow.deltaX = arrow.endPoint[0] - arrow.startPoint[0];
        arrow.deltaY = arrow.endPoint[1] - arrow.startPoint[1];
        // 计算两点间的距离
        arrow.length = (float) Math.sqrt(arrow.deltaX * arrow.deltaX + arrow.deltaY * arrow.deltaY);
        arrow.trimStart = (arrow.length - arrow.halfStroke) / arrow.length;
        arrow.trimEnd = arrow.halfStroke / arrow.length;
        arrow.startPoint[0] = arrow.endPoint[0] - arrow.deltaX * arrow.trimStart;
        arrow.startPoint[1] = arrow.endPoint[1] - arrow.deltaY * arrow.trimStart;
        arrow.endPoint[0] = arrow.endPoint[0] - arrow.deltaX * arrow.trimEnd;
        arrow.endPoint[1] = arrow.endPoint[1] - arrow.deltaY * arrow.trimEnd;
    }

    final void draw(Canvas canvas) {
        startPath.getPointAt(arrow.progress, arrow.startPoint);
        endPath.getPointAt(arrow.progress, arrow.endPoint);

        if (arrow.roundCap) trimEnds();
        canvas.drawLine(arrow.startPoint[0], arrow.startPoint[1], arrow.endPoint[0], arrow.endPoint[1], arrow.paint);
    }

}
