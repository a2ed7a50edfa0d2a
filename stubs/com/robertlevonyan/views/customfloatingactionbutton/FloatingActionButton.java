/*
 * Stand-in for the CustomFloatingActionButton library (not served here): a button that shows
 * the text it is given.
 */
package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFabText(String text) {
        setText(text);
    }
}
