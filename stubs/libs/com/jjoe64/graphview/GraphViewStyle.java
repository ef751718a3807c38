/*
 * Stand-in for GraphView 3.1.x (com.jjoe64.graphview): colours, text size (in pixels), label
 * counts and the width of the vertical label column used when a GraphView draws.
 */
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {

    int verticalLabelsColor = Color.BLACK;
    int horizontalLabelsColor = Color.BLACK;
    int verticalLabelsWidth = 60;
    float textSize = 15f;
    int numVerticalLabels = 5;
    int numHorizontalLabels = 2;
    int gridColor = Color.GRAY;

    public GraphViewStyle() {
    }

    public void setVerticalLabelsColor(int color) {
        verticalLabelsColor = color;
    }

    public void setHorizontalLabelsColor(int color) {
        horizontalLabelsColor = color;
    }

    public void setVerticalLabelsWidth(int width) {
        verticalLabelsWidth = width;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setNumVerticalLabels(int count) {
        numVerticalLabels = count;
    }

    public void setNumHorizontalLabels(int count) {
        numHorizontalLabels = count;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }
}
