/*
 * Stand-in for GraphView 3.1.x (com.jjoe64.graphview): a named series of points, drawn in the
 * colour and thickness of its style. The x values must be in ascending order.
 */
package com.jjoe64.graphview;

public class GraphViewSeries {

    /**
     * Colour and line thickness (in pixels) of a series.
     */
    public static class GraphViewSeriesStyle {
        public int color;
        public int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }

    final String description;
    final GraphViewSeriesStyle style;
    final GraphViewDataInterface[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
        for (int i = 1; i < values.length; i++) {
            if (values[i].getX() < values[i - 1].getX()) {
                throw new IllegalArgumentException("X values have to be in ascending order");
            }
        }
        this.description = description;
        this.style = style;
        this.values = values;
    }
}
