/*
 * Stand-in for GraphView 3.1.x (com.jjoe64.graphview): a GraphView that joins the points of each
 * series with straight lines.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Only joins each series' points with straight lines; unlike GraphView's own LineGraphView, it can
 * never fill the area under them.
 */
public class LineGraphView extends GraphView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values, GraphViewSeries.GraphViewSeriesStyle style,
                              float left, float top, float width, float height,
                              double minX, double diffX, double minY, double diffY) {
        linePaint.setColor(style.color);
        linePaint.setStrokeWidth(style.thickness);
        float lastX = 0, lastY = 0;
        for (int i = 0; i < values.length; i++) {
            float x = left + (float) ((values[i].getX() - minX) / diffX * width);
            float y = top + height - (float) ((values[i].getY() - minY) / diffY * height);
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
