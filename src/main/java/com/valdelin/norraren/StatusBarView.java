package com.valdelin.norraren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The band above MainActivity's toolbar, as tall as the system status bar, whose background each
 * screen sets (top_gradient).
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            setMeasuredDimension(getMeasuredWidth(), getResources().getDimensionPixelSize(resourceId));
        }
    }
}
