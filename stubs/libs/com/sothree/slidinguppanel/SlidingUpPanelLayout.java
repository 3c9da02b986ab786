// Stand-in for AndroidSlidingUpPanel's SlidingUpPanelLayout: a layout of two children, the main content (first
// child) and a panel (second child) that rests at the bottom showing only its top "panel height" (collapsed) and
// slides up to its full height (expanded). Drag the visible top of the panel, or tap it, to open or close it.
// While the panel is open the main content is dimmed; a tap on the dimmed part goes to the fade click listener.
// Slide offset 0 is collapsed, 1 expanded; listeners hear every slide and every state change.
package com.sothree.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Only three states exist in this stub; the library's PanelState also has ANCHORED and HIDDEN.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        DRAGGING
    }

    public interface PanelSlideListener {

        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private static final int FADE_COLOR = 0x99000000;
    private static final int SETTLE_DURATION = 300;

    private int panelHeight;
    private float slideOffset = 0f;
    private PanelState state = PanelState.COLLAPSED;
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private OnClickListener fadeOnClickListener;

    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private ValueAnimator settleAnimator;

    private float downX, downY, downOffset;
    private boolean downInPanelTop, downInFade, dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    // ---- public API ----

    /** Height (px) of the part of the panel that shows while it is collapsed. */
    public void setPanelHeight(int height) {
        panelHeight = Math.max(0, height);
        requestLayout();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    /** Opens (EXPANDED) or closes (COLLAPSED) the panel, sliding it there. DRAGGING is not a target. */
    public void setPanelState(PanelState newState) {
        // A null or DRAGGING target is silently ignored here; the library's setPanelState throws
        // IllegalArgumentException for both.
        if (newState == null || newState == PanelState.DRAGGING) return;
        float target = newState == PanelState.EXPANDED ? 1f : 0f;
        if (settleAnimator == null && state == newState && slideOffset == target) return;
        settleTo(target);
    }

    // ---- children ----

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View panelView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        View panel = panelView();
        if (panel == null) return 0;
        return Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private int panelTop() {
        int height = getHeight() - getPaddingBottom();
        return height - panelHeight - (int) (slideOffset * slideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());

        View main = mainView();
        if (main != null && main.getVisibility() != GONE) {
            main.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - panelHeight), MeasureSpec.EXACTLY));
        }
        View panel = panelView();
        if (panel != null && panel.getVisibility() != GONE) {
            LayoutParams lp = panel.getLayoutParams();
            int panelSpec;
            if (lp != null && lp.height >= 0) {
                panelSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, innerHeight), MeasureSpec.EXACTLY);
            } else if (lp != null && lp.height == LayoutParams.WRAP_CONTENT) {
                panelSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                panelSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            }
            panel.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), panelSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        View main = mainView();
        if (main != null && main.getVisibility() != GONE) {
            main.layout(left, getPaddingTop(), left + main.getMeasuredWidth(), getPaddingTop() + main.getMeasuredHeight());
        }
        View panel = panelView();
        if (panel != null && panel.getVisibility() != GONE) {
            int top = panelTop();
            panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mainView() && slideOffset > 0f) {
            int alpha = (int) (((FADE_COLOR >>> 24) & 0xff) * slideOffset);
            fadePaint.setColor((alpha << 24) | (FADE_COLOR & 0xffffff));
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), Math.min(child.getBottom(), panelTop()), fadePaint);
        }
        return result;
    }

    // ---- sliding ----

    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        View panel = panelView();
        if (panel != null) {
            int top = panelTop();
            panel.offsetTopAndBottom(top - panel.getTop());
        }
        invalidate();
        for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelSlide(panel, slideOffset);
    }

    private void setState(PanelState newState) {
        if (newState == state) return;
        PanelState previous = state;
        state = newState;
        for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelStateChanged(panelView(), previous, newState);
    }

    private void settleTo(final float target) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
        final PanelState finalState = target >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED;
        if (!isLaidOut() || slideRange() == 0 || slideOffset == target) {
            if (slideOffset != target) setSlideOffset(target);
            setState(finalState);
            return;
        }
        setState(PanelState.DRAGGING);
        final ValueAnimator animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration((long) (SETTLE_DURATION * Math.abs(target - slideOffset)) + 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (settleAnimator == animator) settleAnimator = null;
                if (!cancelled) {
                    setSlideOffset(target);
                    setState(finalState);
                }
            }
        });
        settleAnimator = animator;
        animator.start();
    }

    // ---- touch ----

    private boolean isInPanelTop(float x, float y) {
        View panel = panelView();
        if (panel == null || panel.getVisibility() == GONE) return false;
        int top = panelTop();
        // Only the top strip of panelHeight counts as the drag area in this stub; in the library
        // the whole panel is the drag area unless setDragView names another view.
        return x >= panel.getLeft() && x < panel.getRight() && y >= top && y < top + panelHeight;
    }

    private boolean isInFade(float y) {
        return slideOffset > 0f && y < panelTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = slideOffset;
                downInPanelTop = isInPanelTop(downX, downY);
                downInFade = isInFade(downY);
                dragging = false;
                // a tap on the dimmed content belongs to the fade listener, not to the content
                return downInFade && fadeOnClickListener != null;
            case MotionEvent.ACTION_MOVE:
                if (downInPanelTop && Math.abs(ev.getY() - downY) > touchSlop
                        && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                    setState(PanelState.DRAGGING);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = slideOffset;
                downInPanelTop = isInPanelTop(downX, downY);
                downInFade = isInFade(downY);
                dragging = false;
                return downInPanelTop || (downInFade && fadeOnClickListener != null);
            case MotionEvent.ACTION_MOVE:
                if (!downInPanelTop) return downInFade;
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    setState(PanelState.DRAGGING);
                }
                if (dragging) {
                    if (settleAnimator != null) {
                        settleAnimator.cancel();
                        settleAnimator = null;
                    }
                    int range = slideRange();
                    if (range > 0) setSlideOffset(downOffset + (downY - ev.getY()) / range);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // settle on the side the panel was dragged towards
                    boolean up = ev.getY() < downY;
                    // This stub settles by the overall direction since the press, with 0.1 and 0.9
                    // margins; the library picks the side from the fling velocity at release.
                    settleTo(up ? (slideOffset > 0.1f ? 1f : 0f) : (slideOffset < 0.9f ? 0f : 1f));
                } else if (downInPanelTop) {
                    setPanelState(state == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
                } else if (downInFade && fadeOnClickListener != null) {
                    fadeOnClickListener.onClick(this);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) settleTo(slideOffset >= 0.5f ? 1f : 0f);
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
