/*
 * Custom ViewGroup that stacks a menu beneath a content view and slides the content right to
 * uncover the menu, using translationX on views laid out at the origin. The only position is
 * openPx. setOpenPx moves both views, redraws and reports progress, and every path to it keeps the
 * value between 0 and getBehindWidth: a drag, the ValueAnimator in smoothSlideTo, and the onLayout
 * snap. menuShowing flips when a slide begins, while the closed listener waits for the slide to
 * end. Children lose the touch once canStartDrag accepts a horizontal move, or at once when the
 * open menu leaves the content under the finger.
 */
package com.garveria.reader.base.sliding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左侧滑动菜单: 菜单 (behind) 在内容 (above) 之下, 打开时内容向右移开, 只留 behindOffset 宽度可见.
 * 可拖动或 toggle 打开/关闭.
 */
public class SlidingMenu extends ViewGroup {

    /** 仅在内容左边缘一定宽度内可拖动 */
    public static final int TOUCHMODE_MARGIN = 0;
    /** 内容任意位置可拖动 */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** 不可拖动 */
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Edge width for TOUCHMODE_MARGIN in dp; multiplied by density it gives pixels, e.g. 144 px at
     * density 3.
     */
    private static final int MARGIN_DP = 48;
    /**
     * Release speed in dp per second above which the fling's direction decides between open and
     * closed, e.g. 400 × 3 = 1200 px/s at density 3.
     */
    private static final int MIN_FLING_DP = 400;
    private static final int DURATION = 250;

    private View menu;
    private View content;
    private int behindOffset;
    /**
     * Largest alpha fraction of the fade over the menu, reached when the menu has only just
     * started to show.
     */
    private float fadeDegree;
    private boolean fadeEnabled;
    private float scrollScale;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    /**
     * Target state, set as soon as showMenu or showContent starts rather than when the slide
     * finishes.
     */
    private boolean menuShowing;
    /** 内容当前右移的距离, 0 为关闭, getBehindWidth() 为完全打开 */
    private float openPx;

    private OnMenuStateListener openListener;
    private OnMenuCloseListener closedListener;
    private OnSlideListener slideListener;

    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final float density;
    /**
     * The running slide, or null when idle; onLayout snaps openPx only when this is null and no
     * drag is active.
     */
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    /**
     * Touch position and openPx at ACTION_DOWN; a drag moves the content by the finger's offset
     * from downX, starting from downOpenPx.
     */
    private float downX, downY, downOpenPx;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        fadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(content);
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        // The menu lies beneath the content.
        addView(menu, 0);
        applyOffset();
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
    }

    /** 菜单打开时内容仍露出的宽度 */
    public void setBehindOffsetRes(int resId) {
        // E.g. a width of 1080 and an offset of 200 give an 880 px menu; requestLayout remeasures
        // the menu and re-snaps openPx to the new width.
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** 菜单随内容移动的比例 (0 不动, 1 与内容同步) */
    public void setBehindScrollScale(float scale) {
        // Used in applyOffset: a scale of 0.25 with an 880 px menu puts the closed menu at -220
        // px, and it moves to 0 when fully open.
        scrollScale = scale;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** 是否允许拖动打开/关闭 (toggle 不受影响) */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** 开始打开菜单时回调 */
    public void setOnOpenListener(OnMenuStateListener listener) {
        openListener = listener;
    }

    /** 菜单完全关闭后回调 */
    public void setOnClosedListener(OnMenuCloseListener listener) {
        closedListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (!menuShowing) {
            menuShowing = true;
            // The open listener fires only when the state changes, but the slide runs anyway, so a
            // half-dragged open menu settles fully open.
            if (openListener != null) openListener.onMenuStateChanged();
        }
        smoothSlideTo(getBehindWidth());
    }

    public void showContent() {
        // The closed listener is not called here; onSlideEnd calls it once the content is back at
        // 0.
        menuShowing = false;
        smoothSlideTo(0);
    }

    private int getBehindWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void smoothSlideTo(float target) {
        // Cancelling first lets the new slide start from wherever the old one stopped, since the
        // animator begins at the current openPx.
        if (animator != null) animator.cancel();
        animator = null;
        if (getWidth() == 0) {
            // Not laid out yet: onLayout places the views by menuShowing.
            onSlideEnd();
            return;
        }
        if (slideListener != null) slideListener.onSlideStart();
        final ValueAnimator anim = ValueAnimator.ofFloat(openPx, target);
        anim.setDuration(DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenPx((Float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel as well; this flag
                // stops a cancelled slide from clearing the newer animator field or reporting its
                // own end.
                if (canceled) return;
                animator = null;
                onSlideEnd();
            }
        });
        animator = anim;
        anim.start();
    }

    private void onSlideEnd() {
        // Fires after every slide that ends closed, including one that was closed already, such as
        // a drag released near 0.
        if (!menuShowing && closedListener != null) {
            closedListener.onMenuClosed();
        }
    }

    private void setOpenPx(float px) {
        openPx = px;
        applyOffset();
        invalidate();
        // E.g. 440 px open of an 880 px menu reports -0.5; nothing is reported while the menu
        // width is 0, which would divide by zero.
        int behindWidth = getBehindWidth();
        // Reported negated, as a scroll to the left would be: 0 closed, -1 fully open.
        if (slideListener != null && behindWidth > 0) slideListener.onSlideOffset(-openPx / behindWidth);
    }

    private void applyOffset() {
        if (content != null) content.setTranslationX(openPx);
        if (menu != null) {
            menu.setTranslationX((openPx - getBehindWidth()) * scrollScale);
            menu.setVisibility(openPx > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (menu != null) {
            // The menu is only as wide as the part the content can uncover; the content always
            // takes the full width.
            menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), h);
        }
        if (content != null) content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (menu != null) menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        if (content != null) content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        if (!dragging && animator == null) {
            // Between slides the position follows menuShowing, so a restore or a size change
            // leaves the content fully open or fully closed.
            openPx = menuShowing ? getBehindWidth() : 0;
        }
        applyOffset();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int behindWidth = getBehindWidth();
        if (openPx <= 0 || behindWidth == 0) return;
        float percentOpen = openPx / behindWidth;
        if (fadeEnabled) {
            // The uncovered menu darkens the more it is closed.
            fadePaint.setAlpha((int) (fadeDegree * 255 * (1 - percentOpen)));
            canvas.drawRect(0, 0, openPx, getHeight(), fadePaint);
        }
    }

    /** 按触摸模式判断此次按下能否开始拖动 */
    private boolean canStartDrag(float dx, float dy) {
        // A drag needs a horizontal move past the touch slop that is also larger than the vertical
        // move.
        if (!slidingEnabled || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) return false;
        // An open menu can always be dragged closed (leftward), whatever the touch mode.
        if (menuShowing) return dx < 0;
        if (dx <= 0 || touchModeAbove == TOUCHMODE_NONE) return false;
        // In margin mode the down point must lie within the edge strip, e.g. downX ≤ 144 px at
        // density 3 while closed.
        return touchModeAbove == TOUCHMODE_FULLSCREEN || downX - openPx <= MARGIN_DP * density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOpenPx = openPx;
                dragging = false;
                // While the menu is open, a touch on the content belongs to the menu (tap closes it).
                return menuShowing && downX >= openPx;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getX() - downX, ev.getY() - downY)) startDrag();
                // Once dragging starts, intercepting sends the children a cancel and this view's
                // onTouchEvent takes over the gesture.
                return dragging;
            default:
                return dragging;
        }
    }

    private void startDrag() {
        dragging = true;
        if (animator != null) animator.cancel();
        animator = null;
        if (slideListener != null) slideListener.onSlideStart();
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOpenPx = openPx;
                // Returning true keeps the gesture coming here; with sliding off and the menu
                // closed, the view lets the gesture go.
                return menuShowing || slidingEnabled;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getX() - downX, ev.getY() - downY)) startDrag();
                if (dragging) {
                    // E.g. downOpenPx 880 and a finger moved 300 px left give 580, then clamped to
                    // the range 0 to getBehindWidth().
                    float px = downOpenPx + ev.getX() - downX;
                    setOpenPx(Math.max(0, Math.min(getBehindWidth(), px)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    // A fling decides by its direction, with rightward opening; a slow release
                    // decides by whether more than half the menu is uncovered, e.g. 500 of 880
                    // opens.
                    boolean open = Math.abs(vx) > MIN_FLING_DP * density ? vx > 0 : openPx > getBehindWidth() / 2f;
                    if (open) showMenu(); else showContent();
                } else if (menuShowing && ev.getActionMasked() == MotionEvent.ACTION_UP && downX >= openPx) {
                    // A tap on the uncovered content: the click listener if one is set, else close.
                    if (!performClick()) showContent();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only menuShowing is kept; onLayout rebuilds openPx from it.
        return new SavedState(super.onSaveInstanceState(), menuShowing);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        menuShowing = ss.menuShowing;
        // The layout pass snaps openPx and the view offsets to the restored state.
        requestLayout();
    }

    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        final boolean menuShowing;

        SavedState(Parcelable superState, boolean menuShowing) {
            super(superState);
            this.menuShowing = menuShowing;
        }

        SavedState(Parcel in) {
            super(in);
            menuShowing = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(menuShowing ? 1 : 0);
        }
    }
}
