package com.valdelin.norraren;

import android.content.Context;

/**
 * The end-time picker of the service forms: a RangeTimePickerDialog that takes its lower bound
 * (the start time plus 15 minutes) with the time it opens at.
 */
public class RangeTimePickerDialogto extends RangeTimePickerDialog {

    public RangeTimePickerDialogto(Context context, int themeResId, OnTimeSetListener listener,
                                   int hourOfDay, int minute, int minHour, int minMinute,
                                   boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
        setMin(minHour, minMinute);
    }
}
