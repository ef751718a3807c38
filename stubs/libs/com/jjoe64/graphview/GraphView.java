/*
 * Stand-in for GraphView 3.1.x (com.jjoe64.graphview), whose 3.x API is no longer served. Draws
 * itself on a Canvas: the title, a grid in the style's grid colour, the vertical labels (the
 * style's number of values from the top to the bottom of the y range), the horizontal labels it
 * is given (or, without them, the style's number of x values) and the series, drawn by the
 * subclass. The x range is that of the data; the y range is that of the data or the manual
 * bounds. After setShowLegend(true) a legend box of the legend width (wider if a description
 * needs it) lists each series' description in its colour, at the right edge of the plot, placed
 * by the legend align.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends LinearLayout {

    public enum LegendAlign {
        TOP, MIDDLE, BOTTOM
    }

    /**
     * One point of a series.
     */
    public static class GraphViewData implements GraphViewDataInterface {
        private final double x;
        private final double y;

        public GraphViewData(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }
    }

    /**
     * Height taken when the container leaves the height open (for example inside a ScrollView).
     */
    private static final int MIN_HEIGHT_DP = 250;

    private final String title;
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private GraphViewStyle style = new GraphViewStyle();
    private String[] horizontalLabels;
    private boolean manualYAxis;
    private double manualMaxY;
    private double manualMinY;
    private LegendAlign legendAlign = LegendAlign.MIDDLE;
    private float legendWidth = 120f;
    private boolean showLegend;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
        setWillNotDraw(false);
        // Fills the container it is added to with addView(View).
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMinimumHeight(Math.round(MIN_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
    }

    public void addSeries(GraphViewSeries s) {
        series.add(s);
        invalidate();
    }

    public void setGraphViewStyle(GraphViewStyle style) {
        this.style = style;
        invalidate();
    }

    public void setHorizontalLabels(String[] horizontalLabels) {
        this.horizontalLabels = horizontalLabels;
        invalidate();
    }

    public void setManualYAxis(boolean manualYAxis) {
        this.manualYAxis = manualYAxis;
        invalidate();
    }

    public void setManualYAxisBounds(double max, double min) {
        manualMaxY = max;
        manualMinY = min;
        manualYAxis = true;
        invalidate();
    }

    public void setLegendAlign(LegendAlign legendAlign) {
        this.legendAlign = legendAlign;
    }

    public void setLegendWidth(float legendWidth) {
        this.legendWidth = legendWidth;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
        invalidate();
    }

    protected abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values,
                                       GraphViewSeries.GraphViewSeriesStyle style,
                                       float left, float top, float width, float height,
                                       double minX, double diffX, double minY, double diffY);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The graph has no children: it takes the space the container offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (series.isEmpty()) {
            return;
        }

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            for (GraphViewDataInterface value : s.values) {
                minX = Math.min(minX, value.getX());
                maxX = Math.max(maxX, value.getX());
                minY = Math.min(minY, value.getY());
                maxY = Math.max(maxY, value.getY());
            }
        }
        if (manualYAxis) {
            minY = manualMinY;
            maxY = manualMaxY;
        }
        double diffX = maxX - minX;
        double diffY = maxY - minY;

        float textSize = style.textSize;
        paint.setTextSize(textSize);
        float left = style.verticalLabelsWidth;
        float right = getWidth() - textSize / 2;
        float top = (title != null && title.length() > 0) ? textSize * 2.5f : textSize;
        float bottom = getHeight() - textSize * 2;
        float width = right - left;
        float height = bottom - top;

        if (title != null && title.length() > 0) {
            paint.setColor(style.horizontalLabelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, left + width / 2, textSize * 1.5f, paint);
        }

        // Horizontal grid lines with the vertical labels, from the top of the y range down.
        numberFormat.setMaximumFractionDigits(diffY < 2 ? 2 : diffY < 20 ? 1 : 0);
        int rows = style.numVerticalLabels;
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < rows; i++) {
            float y = top + height * i / (rows - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(style.verticalLabelsColor);
            canvas.drawText(numberFormat.format(maxY - diffY * i / (rows - 1)), left - 4, y + textSize / 3, paint);
        }

        // Vertical grid lines with the horizontal labels, from the left of the x range.
        String[] labels = horizontalLabels;
        if (labels == null) {
            labels = new String[style.numHorizontalLabels];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = numberFormat.format(labels.length == 1 ? minX : minX + diffX * i / (labels.length - 1));
            }
        }
        for (int i = 0; i < labels.length; i++) {
            float x = labels.length == 1 ? left + width / 2 : left + width * i / (labels.length - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(x, top, x, bottom, paint);
            if (labels.length > 1 && i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (labels.length > 1 && i == labels.length - 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            paint.setColor(style.horizontalLabelsColor);
            canvas.drawText(labels[i], x, bottom + textSize * 1.5f, paint);
        }

        for (GraphViewSeries s : series) {
            drawSeries(canvas, s.values, s.style, left, top, width, height, minX, diffX, minY, diffY);
        }

        if (showLegend) {
            drawLegend(canvas, textSize, right, top, bottom);
        }
    }

    /**
     * A translucent box at the right edge of the plot, at the top, middle or bottom by the legend
     * align: one line per series, a square in the series colour and its description.
     */
    private void drawLegend(Canvas canvas, float textSize, float right, float top, float bottom) {
        float margin = textSize / 2;
        float lineHeight = textSize * 1.4f;
        float boxHeight = lineHeight * series.size() + margin;
        // The box is the legend width, or wider when a description needs it.
        float boxWidth = legendWidth;
        for (GraphViewSeries s : series) {
            float textWidth = paint.measureText(s.description == null ? "" : s.description);
            boxWidth = Math.max(boxWidth, margin * 3 + textSize * 0.8f + textWidth);
        }
        float boxLeft = right - boxWidth - margin;
        float boxTop;
        if (legendAlign == LegendAlign.TOP) {
            boxTop = top + margin;
        } else if (legendAlign == LegendAlign.MIDDLE) {
            boxTop = top + (bottom - top - boxHeight) / 2;
        } else {
            boxTop = bottom - boxHeight - margin;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(180, 240, 240, 240));
        canvas.drawRect(boxLeft, boxTop, boxLeft + boxWidth, boxTop + boxHeight, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < series.size(); i++) {
            GraphViewSeries s = series.get(i);
            float lineTop = boxTop + margin / 2 + lineHeight * i;
            paint.setColor(s.style.color);
            canvas.drawRect(boxLeft + margin, lineTop + lineHeight * 0.2f,
                    boxLeft + margin + textSize * 0.8f, lineTop + lineHeight * 0.2f + textSize * 0.8f, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(s.description == null ? "" : s.description,
                    boxLeft + margin * 2 + textSize * 0.8f, lineTop + textSize, paint);
        }
    }
}
