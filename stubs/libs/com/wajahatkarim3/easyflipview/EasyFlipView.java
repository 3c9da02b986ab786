// Stand-in for EasyFlipView: a frame with two sides. Its FIRST child is the front side (shown at start), its
// SECOND child the back side. flipTheView() turns the frame round its vertical axis (half the flip duration to
// edge-on, then the other side turns in) and shows the other side. With flip-on-touch, a tap on the frame that
// no child takes also flips it.
package com.wajahatkarim3.easyflipview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    private int flipDuration = 400;
    private boolean flipEnabled = true;
    private boolean flipOnTouch = true;
    private boolean frontShown = true;
    private boolean flipping = false;
    private float downX, downY;
    private final int touchSlop;

    public EasyFlipView(Context context) {
        this(context, null);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyFlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Length of a whole flip, in milliseconds. */
    public void setFlipDuration(int duration) {
        flipDuration = Math.max(0, duration);
    }

    public void setFlipEnabled(boolean enabled) {
        flipEnabled = enabled;
    }

    public void setFlipOnTouch(boolean onTouch) {
        flipOnTouch = onTouch;
    }

    public boolean isFrontSide() {
        return frontShown;
    }

    private View front() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View back() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showSide();
    }

    private void showSide() {
        View front = front();
        View back = back();
        if (front != null) front.setVisibility(frontShown ? VISIBLE : GONE);
        if (back != null) back.setVisibility(frontShown ? GONE : VISIBLE);
    }

    /** Turns the view over to its other side. */
    public void flipTheView() {
        if (!flipEnabled || flipping || getChildCount() < 2) return;
        flipping = true;
        final long half = flipDuration / 2;
        animate().cancel();
        setRotationY(0f);
        animate().rotationY(90f).setDuration(half).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                frontShown = !frontShown;
                showSide();
                setRotationY(-90f);
                animate().rotationY(0f).setDuration(half).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setRotationY(0f);
                        flipping = false;
                    }
                }).start();
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!flipOnTouch || !flipEnabled || !isEnabled()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    flipTheView();
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
