/*
 * Touch events add to a single Path, and both onDraw and getPNGBase64 paint it with the same
 * Paint, so the exported image matches what is on screen. The content flag turns true on the first
 * touch-down and false only on clearSignature, and the listener hears each change.
 */
package net.gartelix.aim.emv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad: draws the strokes the finger makes and gives them back as a PNG.
 */
public class SignatureCaptureView extends View {

    /** Told when the pad gets its first stroke (true) and when it is cleared (false). */
    public interface OnSignatureContentToggle {
        void onContentToggle(boolean hasContent);
    }

    /**
     * One path holds every stroke; each ACTION_DOWN starts a new subpath with moveTo, so separate
     * strokes are not joined.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasContent;
    private OnSignatureContentToggle contentToggleListener;

    public SignatureCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is 4 density-independent pixels, for example 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * A listener set after a stroke is not told that the pad already has content.
     */
    public void setContentToggleListener(OnSignatureContentToggle listener) {
        this.contentToggleListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // Only the first touch-down notifies the listener; later ones find hasContent
                // already true, so setHasContent does nothing.
                setHasContent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            // Other actions, such as a cancel, are not consumed; the path stays unchanged and
            // there is no redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public void clearSignature() {
        path.reset();
        setHasContent(false);
        invalidate();
    }

    private void setHasContent(boolean newState) {
        if (hasContent != newState) {
            hasContent = newState;
            if (contentToggleListener != null) {
                contentToggleListener.onContentToggle(newState);
            }
        }
    }

    /**
     * The strokes in black on white, the size of the pad, as a PNG in Base64 (no line breaks).
     */
    public String getPNGBase64() {
        // Math.max keeps the size at least 1, because createBitmap rejects zero sizes; an
        // unmeasured pad gives a 1x1 white image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill is needed because a new ARGB_8888 bitmap starts transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
