/*
 * Lets the user drag an Activity's whole content to the right and finishes the Activity when it is
 * released far or fast enough. attachToDecor moves the decor view's first child into this layout;
 * it has to run before any touch or draw, since contentView is null until then. dispatchTouchEvent
 * decides whether a gesture is a horizontal drag. Once it is, onInterceptTouchEvent takes the
 * events and onTouchEvent moves the content, then on release picks animateOpen or animateClose.
 * Both animate the contentX property through setContentX, and the close animation's
 * SwipeCloseListener updates finished and finishes the activity.
 */
package com.garveria.reader.base.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.garveria.reader.R;

/**
 * A layout that wraps the Activity's content view and handles horizontal swipes,
 * finishing the Activity once it has been swiped away.
 */
public class SwipeCloseLayout extends FrameLayout {
    /**
     * Read by SwipeCloseListener; the constructor casts the Context, so it throws unless that
     * Context is an Activity.
     */
    Activity activity;
    /**
     * Set false when a close animation starts and true when it is cancelled or ends, through
     * SwipeCloseListener.
     */
    boolean finished = true;

    /**
     * Gesture reference point, reset to the current point when a drag starts so the content does
     * not jump by the slop distance.
     */
    private float downX;
    private float downY;
    /**
     * Previous x seen during a drag; each move shifts the content by currentX - lastX.
     */
    private float lastX;
    private float currentX;
    /**
     * True from the move that crosses the slop horizontally until UP or CANCEL.
     */
    private boolean dragging = false;
    private int closeThreshold;
    private int touchSlopSquared;
    /**
     * Lets only the first non-zero move of a drag be shrunk to a 1px step.
     */
    private boolean hasMoved;

    /**
     * Marks a gesture judged vertical, leaving it to the children until UP or CANCEL.
     */
    private boolean scrollVertical = false;
    private Drawable shadow;
    private boolean enabled = true;
    private int screenWidth;
    private boolean attached;
    private View contentView;
    private ObjectAnimator animator;
    private VelocityTracker velocityTracker;

    public SwipeCloseLayout(Context context) {
        this(context, null, 0);
    }

    public SwipeCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity) context;
        this.shadow = new ColorDrawable(getResources().getColor(R.color.transparent));
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        float density = dm.density;
        float baseGestureSize = 20.0f;
        // The 20dp slop is squared so distances can be compared without a square root; density 3
        // gives 60px and 3600.
        touchSlopSquared = (int) (baseGestureSize * density);
        touchSlopSquared *= touchSlopSquared;
        screenWidth = dm.widthPixels;
        // Example: a 1080px screen gives 356 (356.4 truncated).
        closeThreshold = (int) (screenWidth * .33f);
        // Being clickable makes View.onTouchEvent return true for ACTION_DOWN, so this layout
        // keeps receiving the gesture even if no child takes it.
        setClickable(true);
    }

    // Public, so the "contentX" animators below can find it.
    public void setContentX(float newX) {
        // invalidate triggers a redraw, so drawChild moves the shadow to the new edge.
        contentView.setX(newX);
        invalidate();
    }

    private void animateOpen(boolean isQuick) {
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), 0);
        // A quick open lasts in proportion to the distance left, with a 100ms floor: x 270 on
        // 1080px gives 50, which is raised to 100.
        int duration = !isQuick ? 200 : (int) (200 * getContentX() / screenWidth);
        duration = duration >= 100 ? duration : 100;
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void settleAfterFling(float xVelocity) {
        int settleDuration = 200;
        int delta = (int) getContentX();
        if (xVelocity > 0) {
            // Predicts the position after 200ms at the current speed in px/s. On 1080px (threshold
            // 356), delta 100 at 3500 gives 100 + 700 = 800, so the content closes.
            if (delta < closeThreshold && delta + xVelocity * settleDuration / 1000 < closeThreshold) {
                animateOpen(false);
            } else {
                animateClose(true);
            }
        } else if (delta > closeThreshold / 3 && delta + xVelocity * settleDuration / 1000 > closeThreshold) {
            animateClose(false);
        } else {
            animateOpen(true);
        }
    }

    private void animateClose(boolean isQuick) {
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), screenWidth);
        // A quick close lasts in proportion to the distance still to travel to screenWidth, with a
        // 100ms floor.
        int duration = !isQuick ? 200 : (int) (200 * (screenWidth - getContentX()) / screenWidth);
        duration = duration >= 100 ? duration : 100;
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        // Only the close animation carries this listener, so only it can finish the Activity.
        animator.addListener(new SwipeCloseListener(this));
        animator.start();
    }

    /**
     * Forced to attach to decorView.
     * <p/>
     * 将SwipeCloseLayout附加到DecorView上
     */
    public void attachToDecor() {
        // Guarded by attached, so later calls do nothing.
        if (!attached) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View child = decor.getChildAt(0);
            contentView = child;
            // The child leaves the decor before addView, since a view that still has a parent
            // cannot be added again.
            decor.removeView(child);
            addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            decor.addView(this);
            attached = true;
        }
    }

    /**
     * Cancels the running animation, if any.
     */
    public void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed first because Animator.cancel also calls onAnimationEnd, which
            // on a close animation would finish the Activity.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    public float getContentX() {
        return contentView.getX();
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Detection runs only before a drag starts and while the gesture has not been judged
        // vertical.
        if (enabled && !dragging && !scrollVertical) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    currentX = downX;
                    lastX = currentX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = ev.getX() - downX;
                    float deltaY = ev.getY() - downY;
                    // Example at density 3: dx 50 and dy 40 give 4100 > 3600 and |50/40| > 1, so a
                    // drag starts. A dy of 0 counts as horizontal, and leftward moves qualify too.
                    if (deltaX * deltaX + deltaY * deltaY > touchSlopSquared) {
                        if (deltaY == 0 || Math.abs(deltaX / deltaY) > 1) {
                            downX = ev.getX();
                            downY = ev.getY();
                            currentX = downX;
                            lastX = currentX;
                            dragging = true;
                            velocityTracker = VelocityTracker.obtain();
                            // Returning true consumes this move without passing it to the
                            // children; later events reach onTouchEvent through
                            // onInterceptTouchEvent.
                            return true;
                        } else {
                            scrollVertical = true;
                        }
                    }
                    break;
            }
        }

        // Runs for every gesture, so the vertical lock lasts only until the finger lifts.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scrollVertical = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The shadow strip ends at the content's left edge and is drawn after the child so it sits
        // on top.
        int shadowWidth = shadow.getIntrinsicWidth();
        int right = (int) getContentX();
        int left = right - shadowWidth;
        shadow.setBounds(left, child.getTop(), right, child.getBottom());
        shadow.draw(canvas);
        return result;
    }

    public void cancelIfNotFinished() {
        // Cancels only while finished is false, that is, during a close animation.
        if (!isFinished()) cancelAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, every event is intercepted and the child that held the gesture receives
        // ACTION_CANCEL.
        return dragging ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (dragging) {
            // The tracker exists only from the start of a drag to its UP or CANCEL, which is
            // exactly when dragging is true.
            velocityTracker.addMovement(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    currentX = downX;
                    lastX = currentX;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    velocityTracker.computeCurrentVelocity(10000);
                    // Velocity is in px per second, capped at 20000.
                    velocityTracker.computeCurrentVelocity(1000, 20000);

                    dragging = false;
                    hasMoved = false;
                    // A fling has to exceed three screen widths per second, for example 3240px/s
                    // on 1080px; slower releases compare the position with closeThreshold instead.
                    int swipeVelocity = screenWidth * 3;
                    if (Math.abs(velocityTracker.getXVelocity()) > swipeVelocity) {
                        settleAfterFling(velocityTracker.getXVelocity());
                    } else {
                        if (getContentX() > closeThreshold) {
                            animateClose(false);
                        } else {
                            animateOpen(false);
                        }
                    }

                    // Recycled here; the next drag obtains a new tracker.
                    velocityTracker.recycle();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = event.getX();
                    float delta = currentX - lastX;
                    if (delta != 0 && !hasMoved) {
                        hasMoved = true;
                        // The first non-zero step is replaced by its sign, moving the content by
                        // only 1px.
                        float movingDirection = delta / Math.abs(delta);
                        delta = movingDirection;
                    }
                    // Clamps at 0 so the content never moves left of its resting place.
                    if (getContentX() + delta < 0) {
                        setContentX(0);
                    } else {
                        setContentX(getContentX() + delta);
                    }
                    lastX = currentX;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
