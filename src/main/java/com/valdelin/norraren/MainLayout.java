/*
 * Lays out two children, a menu and a content view, and slides the content right to reveal the
 * menu, either by an animation from toggleMenu or by the user dragging the content. A four-state
 * field (HIDDEN, SHOWING, SHOWN, HIDING) guides both paths; while a slide is running, toggles and
 * touches are ignored. Animated slides run a Scroller whose position a Handler polls every 16 ms,
 * moving the content by the change since contentXOffset, the offset that onLayout also applies.
 */
package com.valdelin.norraren;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Custom LinearLayout that allows for various view transitions, particularly menu transitions.
 */
public class MainLayout extends LinearLayout {

    private View menu, content;
    private enum MenuState {HIDING, HIDDEN, SHOWING, SHOWN}
    /**
     * Starts hidden, matching the menu being set to GONE when attached.
     */
    private MenuState currentMenuState = MenuState.HIDDEN;
    private static final int SLIDING_DURATION = 500;
    private static final int QUERY_INTERVAL = 16;
    /**
     * Scroller positions follow EaseInInterpolator below rather than the default curve.
     */
    private Scroller menuScroller = new Scroller(getContext(), new EaseInInterpolator());
    private Runnable menuRunnable = new MenuRunnable();
    private Handler menuHandler = new Handler();
    /**
     * Static, so it is shared by all instances; onMeasure overwrites the starting 140 with a tenth
     * of the width.
     */
    private static int menuRightMargin = 140;
    private int contentXOffset;
    int mainLayoutWidth;

    public MainLayout(Context context) {
        super(context);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a width spec of 1080 gives a margin of 108, so the menu is 972 wide and the
        // content can slide at most 972 pixels.
        mainLayoutWidth =  MeasureSpec.getSize(widthMeasureSpec);
        menuRightMargin = (mainLayoutWidth * 10) / 100;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs at least two children: the first is the menu and the second the content, which
        // receives the drag listener.
        menu = getChildAt(0);
        content = getChildAt(1);
        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onContentTouch(v, event);
            }
        });
        menu.setVisibility(View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only on a size change are both children resized: content to the full size, menu to the
        // width less the margin.
        if(changed) {
            LinearLayout.LayoutParams contentLayoutParams = (LayoutParams) content.getLayoutParams();
            contentLayoutParams.height = getHeight();
            contentLayoutParams.width = getWidth();
            LinearLayout.LayoutParams menuLayoutParams = (LayoutParams) menu.getLayoutParams();
            menuLayoutParams.height = getHeight();
            menuLayoutParams.width = getWidth() - menuRightMargin;
        }
        menu.layout(0, 0, r - l - menuRightMargin, b - t);
        // Each layout pass places the content at contentXOffset, so a relayout keeps the current
        // slide position.
        content.layout(contentXOffset, 0, r - l + contentXOffset, b - t);
    }

    public void toggleMenu() {
        // A toggle during a running slide is dropped, so the state machine never starts a second
        // animation.
        if(currentMenuState == MenuState.HIDING || currentMenuState == MenuState.SHOWING)   return;

        switch(currentMenuState) {
            case HIDDEN:
                currentMenuState = MenuState.SHOWING;
                menu.setVisibility(View.VISIBLE);
                // Opens from 0 to the menu width; from SHOWN it scrolls back by -contentXOffset to
                // 0.
                menuScroller.startScroll(0, 0, menu.getLayoutParams().width, 0, SLIDING_DURATION);
                break;
            case SHOWN:
                currentMenuState = MenuState.HIDING;
                menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0, SLIDING_DURATION);
                break;
        }

        // Starts the polling loop; MenuRunnable reposts itself through adjustContentPosition until
        // the Scroller finishes.
        menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        invalidate();
    }

    private void adjustContentPosition(boolean scrolling) {
        // The content is moved by the difference from the recorded offset, not to an absolute X,
        // because offsetLeftAndRight shifts relative to the current position.
        int finalX = menuScroller.getCurrX();
        content.offsetLeftAndRight(finalX - contentXOffset);
        contentXOffset = finalX;
        invalidate();

        if(scrolling)
            menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        else
            onMenuSlidingComplete();
    }

    /**
     * Turns a finished transition into its resting state; the menu goes GONE again only after a
     * full hide.
     */
    private void onMenuSlidingComplete() {
        switch(currentMenuState) {
            case HIDING:
                currentMenuState = MenuState.HIDDEN;
                menu.setVisibility(View.GONE);
                break;
            case SHOWING:
                currentMenuState = MenuState.SHOWN;
                break;
        }
    }

    public boolean isMenuShown() {
        return currentMenuState == MenuState.SHOWN;
    }

    int prevX= 0;
    boolean isDragging = false;
    int lastDiffX = 0;

    public boolean onContentTouch(View v, MotionEvent m) {
        // Returning false during a slide leaves the event unconsumed.
        if(currentMenuState == MenuState.HIDING || currentMenuState == MenuState.SHOWING)   return false;

        int x = (int) m.getRawX();
        switch(m.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if(!isDragging) {
                    isDragging = true;
                    menu.setVisibility(View.VISIBLE);
                }

                int diffX = x - prevX;
                // Clamps the offset to 0..width minus margin. Example with width 1080 and margin
                // 108: offset 900 plus diffX 100 would exceed 972, so diffX becomes 72.
                if(contentXOffset + diffX <= 0) {
                    diffX = -contentXOffset;
                }
                else if(contentXOffset + diffX > mainLayoutWidth - menuRightMargin) {
                    diffX =  mainLayoutWidth - menuRightMargin - contentXOffset;
                }

                content.offsetLeftAndRight(diffX);
                contentXOffset += diffX;
                invalidate();

                prevX = x;
                lastDiffX = diffX;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The direction of the last move decides the outcome. With lastDiffX 0 a drag
                // settles open if the content is offset at all, and closed otherwise; a tap that
                // moved nothing leaves the state as it is.
                if(lastDiffX > 0 || (lastDiffX == 0 && isDragging && contentXOffset > 0)) {
                    currentMenuState = MenuState.SHOWING;
                    menuScroller.startScroll(contentXOffset, 0, menu.getLayoutParams().width - contentXOffset, 0, SLIDING_DURATION);
                }
                else if(lastDiffX < 0 || isDragging) {
                    currentMenuState = MenuState.HIDING;
                    menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0, SLIDING_DURATION);
                }

                // Posted even when neither branch started a scroll; computeScrollOffset then
                // reports no motion and onMenuSlidingComplete runs once.
                menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
                invalidate();

                isDragging = false;
                prevX = lastDiffX = 0;
                break;
            default:
                return false;
        }

        return true;
    }

    protected class MenuRunnable implements Runnable {
        @Override
        public void run() {
            // computeScrollOffset updates the current X and returns false once the scroll has
            // finished, which ends the loop.
            boolean isScrolling = menuScroller.computeScrollOffset();
            adjustContentPosition(isScrolling);
        }
    }

    protected class EaseInInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Computes (t − 1)^5 + 1: t = 0 gives 0, t = 0.5 gives 0.96875, t = 1 gives 1, so most
            // of the distance is covered early and the slide slows into its end.
            return (float) Math.pow(input - 1, 5.0) + 1;
        }
    }
}
