/*
 * Stand-in for the MPAndroidChart library (not served here): the x labels and the data sets
 * of a LineChart, with how their values are written.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineData {

    final String[] xVals;
    final List<LineDataSet> dataSets;
    boolean drawValues = true;
    float valueTextSize = 9f;
    int valueTextColor = Color.BLACK;

    public LineData(String[] xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    /** The first data set drawn against the left axis: in this chart, all of them are. */
    public LineDataSet getFirstLeft() {
        return dataSets.isEmpty() ? null : dataSets.get(0);
    }

    public String[] getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
