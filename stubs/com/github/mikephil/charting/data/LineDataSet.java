/*
 * Stand-in for the MPAndroidChart library (not served here): a line's entries and how
 * LineChart draws it.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {

    final List<Entry> entries;
    final String label;
    int color = Color.rgb(140, 234, 255);
    int fillColor = Color.rgb(140, 234, 255);
    int fillAlpha = 85;
    int highLightColor = Color.rgb(255, 187, 115);
    float lineWidth = 1f;
    float highlightLineWidth = 0.5f;
    boolean drawCubic;
    boolean drawFilled;
    boolean drawCircles = true;
    boolean drawCircleHole = true;
    boolean dashedLine;
    boolean dashedHighlightLine;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    /**
     * Stores the width as given, unlike MPAndroidChart, which clamps it to between 0.2 and 10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = width;
    }

    public void setDrawCubic(boolean enabled) {
        this.drawCubic = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        this.drawFilled = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public void disableDashedLine() {
        this.dashedLine = false;
    }

    public void disableDashedHighlightLine() {
        this.dashedHighlightLine = false;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }
}
