/*
 * Keeps URLSpan's click handling and link colour, but turns off the underline after
 * super.updateDrawState has set up the paint.
 */
package com.valdelin.norraren;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * URLSpan does not have underline
 */
 public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }
    @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
