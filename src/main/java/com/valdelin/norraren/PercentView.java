/*
 * Draws a circular progress ring. A full white circle is the track, and a green arc is drawn over
 * it from the top, clockwise, covering the share given by setPercentage.
 */
package com.valdelin.norraren;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentView extends View {
    Paint paint;
    Paint bgpaint;

    /**
     * Stored as a fraction, so 0 to 100 percent maps to 0 to 1.
     */
    float percentage = 0;
    RectF rect ;


    public PercentView(Context context) {
        super(context);
        init();
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    paint = new Paint();
     paint.setColor(Color.GREEN);
     paint.setAntiAlias(true);
     paint.setStyle(Paint.Style.STROKE);
     paint.setStrokeWidth(10);


    bgpaint = new Paint();
    bgpaint.setColor(Color.WHITE);
    bgpaint.setAntiAlias(true);
    bgpaint.setStyle(Paint.Style.STROKE);
    bgpaint.setStrokeWidth(10);

        rect = new RectF();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();


        // The ring box is fixed at 10 to 110 pixels on both axes, so the ring keeps the same size
        // whatever the view's size.
        rect = new RectF(10, 10, 110,110);
        // A start angle of -90 degrees is twelve o'clock, and the 360-degree sweep draws the full
        // background circle.
        canvas.drawArc(rect,-90,360,false,bgpaint);

        if(percentage!=0) {


            canvas.drawArc(rect, -90, 360 * percentage, false, paint);
        }
    }

    /**
     * Takes a percent. For example, 25 is stored as 0.25, so onDraw sweeps 90 degrees.
     */
    public void setPercentage(float per) {
        this.percentage = per / 100;
        invalidate();
    }
}
