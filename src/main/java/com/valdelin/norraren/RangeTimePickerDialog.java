package com.valdelin.norraren;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog whose time stays between setMin and setMax (hour of day, minute; a minute of
 * 60 or more counts on into the next hour): a time turned past either bound is put back to that
 * bound, so the time set is always inside them. When the lower bound is past the upper one (an end
 * picker for a start near the end of the window), the lower bound wins.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

    private int minHour = 0, minMinute = 0;
    private int maxHour = 23, maxMinute = 59;

    public RangeTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener,
                                 int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    public void setMax(int hour, int minute) {
        maxHour = hour;
        maxMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        int time = hourOfDay * 60 + minute;
        int min = minHour * 60 + minMinute;
        int max = Math.max(maxHour * 60 + maxMinute, min);
        if (time < min) {
            updateTime(min / 60, min % 60);
        } else if (time > max) {
            updateTime(max / 60, max % 60);
        }
    }
}
