/*
 * Stand-in for the SpeedView gauge library (not served here): a half-circle gauge that fills
 * to the percent it is given and writes that percent under its arc.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills a grey half arc by the clamped percent (red under 25, otherwise green) and writes the
 * percent below it; in the SpeedView library this percent only marks where the gauge's low-speed
 * section ends.
 */
public class SpeedView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int percent;

    public SpeedView(Context context) {
        super(context);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLowSpeedPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getLowSpeedPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(getWidth() / 12f, 4f);
        float size = Math.min(getWidth(), getHeight() * 2f) - stroke;
        float left = (getWidth() - size) / 2f;
        arc.set(left, stroke / 2f, left + size, stroke / 2f + size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, 180f, 180f, false, paint);
        paint.setColor(percent < 25 ? Color.rgb(198, 40, 40) : Color.rgb(46, 125, 50));
        canvas.drawArc(arc, 180f, 180f * percent / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(Math.max(size / 6f, 12f));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(percent + "%", getWidth() / 2f, stroke / 2f + size / 2f, paint);
    }
}
