/*
 * Stand-in for the MPAndroidChart library (not served here): a view that draws the line data
 * sets it is given, scaled to its size, with their fill, circles and values, the x labels and
 * the axis and grid lines that are switched on.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws the data sets itself, scaling values between their own minimum and maximum to the padded
 * view, with x grid lines, axis lines, paths, circles, values, x labels, legend text and the
 * description; unlike MPAndroidChart, it draws no y axis labels or horizontal grid lines.
 */
public class LineChart extends View {

    private static final float PAD = 24f;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private boolean touchEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Touch only gates View's default handling here; MPAndroidChart's chart also drags, zooms and
     * highlights values on touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = PAD, top = PAD, right = getWidth() - PAD, bottom = getHeight() - PAD;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // With no data only the grid background is left, whereas MPAndroidChart writes its no-data
        // text.
        if (data == null || data.getDataSets().isEmpty() || right <= left || bottom <= top) {
            return;
        }
        int count = Math.max(data.getXVals().length, 2);
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min == Float.MAX_VALUE) {
            return;
        }
        if (max == min) {
            max = min + 1;
        }
        float stepX = (right - left) / (count - 1);
        float scaleY = (bottom - top) / (max - min);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < count; i++) {
                canvas.drawLine(left + i * stepX, top, left + i * stepX, bottom, paint);
            }
        }
        drawAxisLine(canvas, xAxis, left, xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom : top,
                right, xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom : top);
        drawAxisLine(canvas, axisLeft, left, top, left, bottom);
        drawAxisLine(canvas, axisRight, right, top, right, bottom);
        if (drawBorders) {
            canvas.drawRect(left, top, right, bottom, paint);
        }

        for (LineDataSet set : data.getDataSets()) {
            Path line = new Path();
            float prevX = 0, prevY = 0, firstX = 0, lastX = 0;
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float x = left + e.getXIndex() * stepX;
                float y = bottom - (e.getVal() - min) * scaleY;
                if (first) {
                    line.moveTo(x, y);
                    firstX = x;
                    first = false;
                } else if (set.isDrawCubicEnabled()) {
                    float mid = (prevX + x) / 2;
                    line.cubicTo(mid, prevY, mid, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
                lastX = x;
            }
            if (first) {
                continue;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Math.max(set.getLineWidth(), 1f));
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getEntries()) {
                float x = left + e.getXIndex() * stepX;
                float y = bottom - (e.getVal() - min) * scaleY;
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor());
                    canvas.drawCircle(x, y, 4f, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, 2f, paint);
                    }
                }
                if (data.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(data.getValueTextSize());
                    canvas.drawText(String.valueOf(e.getVal()), x, y - 6f, paint);
                }
            }
        }

        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - 2f : PAD - 4f;
            String[] labels = data.getXVals();
            for (int i = 0; i < labels.length; i++) {
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), left + i * stepX, y);
                canvas.drawText(labels[i], left + i * stepX, y, paint);
                canvas.restore();
            }
        }
        if (legend.isEnabled()) {
            paint.setColor(legend.getTextColor());
            paint.setTextSize(legend.getTextSize());
            float x = left;
            for (LineDataSet set : data.getDataSets()) {
                // The legend is label text only; MPAndroidChart draws a coloured form before each
                // label.
                canvas.drawText(set.getLabel(), x, getHeight() - 4f, paint);
                x += paint.measureText(set.getLabel()) + PAD;
            }
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(10f);
            canvas.drawText(description, right - paint.measureText(description), bottom - 4f, paint);
        }
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        if (axis.isEnabled() && axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            // Axis lines take the axis text colour here; the library gives axis lines their own
            // colour setting.
            paint.setColor(axis.getTextColor());
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }
}
