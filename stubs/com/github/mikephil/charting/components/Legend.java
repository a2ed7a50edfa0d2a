/*
 * Stand-in for the MPAndroidChart library (not served here): the chart's legend, a line of the
 * data sets' labels under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
