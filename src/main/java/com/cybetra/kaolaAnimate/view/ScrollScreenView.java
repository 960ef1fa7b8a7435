/*
 * Pages horizontally between full-width children: each child gets the parent's measure specs,
 * children sit edge to edge, and screen n is shown at scroll offset n times the view width. A
 * mostly horizontal drag is claimed in onInterceptTouchEvent. onTouchEvent then scrolls by finger
 * deltas and, on release, turns the fling velocity into a move to the previous, next or nearest
 * screen. Screen moves go through scrollToScreen, which starts the Scroller that computeScroll
 * advances each frame, then updates currentScreen, the indicator and the change listener. An
 * optional task on the view's Handler advances one screen per interval, wrapping from the last
 * screen to the first, and skips advancing while touchState marks a drag.
 */
package com.cybetra.kaolaAnimate.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollScreenView extends ViewGroup {
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    private int initialScreen = 0;
    /**
     * True until the first measure pass, which scrolls to currentScreen using the measured width
     * and then clears it.
     */
    private boolean firstLayout = true;
    private int touchSlop;
    private int maximumVelocity;
    private int currentScreen;
    private float lastTouchX;
    private float lastTouchY;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_TOUCHING = 1;

    /**
     * TOUCHING while a horizontal drag has been claimed, or after a down that landed during a
     * running scroll animation; the auto-scroll task only advances while this is REST.
     */
    private int touchState = TOUCH_STATE_REST;

    /**
     * Set on each down seen by onTouchEvent: the page stays put until a move travels more than 80
     * px, and after that one jump every move scrolls freely.
     */
    private boolean isSwiping = false;

    private ScreenIndicator screenIndicator;
    private OnScreenChangedListener onScreenChangedListener;
    private OnScrollListener scrollListener;

    private boolean autoScrolling = false;

    private boolean canMove = true;

    private boolean interceptAlways = true;

    /**
     * With interceptAlways false, touches whose y is above this value are never intercepted and go
     * to the children.
     */
    private int headerY = 0;

    /**
     * Milliseconds between auto-scroll advances, and also the pause after a gesture before the
     * next advance.
     */
    private int autoScrollInterval = 3000;

    public int getHeaderY() {
        return headerY;
    }

    public ScrollScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialScreen = 0;
        init();
    }

    private void init() {
        Context context = getContext();
        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        currentScreen = initialScreen;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthWrapSize = MeasureSpec.getSize(widthMeasureSpec);
        // Every screen is exactly one width wide, so a width that is not exact is rejected.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child receives the parent's own specs, so every child is as wide as the pager;
            // the scroll offsets depend on this.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (firstLayout) {
            setHorizontalScrollBarEnabled(false);
            // For example, a width of 720 and currentScreen 2 start the view at scroll x 1440.
            scrollTo(currentScreen * widthWrapSize, 0);
            setHorizontalScrollBarEnabled(true);
            firstLayout = false;
            if (screenIndicator != null) {
                screenIndicator.setCurrentScreen(currentScreen);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Visible children are placed left to right at the top. GONE children take no slot, so a
        // child's left edge is the summed width of the visible children before it.
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame applies its position and requests another
        // redraw, which calls back here until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is disabled, or a touch falls in the header band while interceptAlways is
        // false, the whole gesture goes to the children.
        if (!canMove || (!interceptAlways && event.getY() < headerY)) {
            return false;
        }
        // Take over the gesture once it is clearly a horizontal drag; otherwise leave it to the children.
        final int action = event.getAction();

        // Once a drag is claimed, later moves go straight to onTouchEvent without testing the slop
        // again.
        boolean hasScrolled = action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST;

        if (hasScrolled) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            // A down while a page animation is still running is claimed at once, so the user can
            // catch the moving page.
            touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_TOUCHING;
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchState = TOUCH_STATE_REST;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            final float x = event.getX();
            final float y = event.getY();
            final int xDiff = (int) Math.abs(x - lastTouchX);
            final int yDiff = (int) Math.abs(y - lastTouchY);
            // A drag is claimed only when it is past three times the touch slop and mostly
            // horizontal. With a slop of 8 px it needs more than 24 px across and more across than
            // down. lastTouchX then becomes the start point for onTouchEvent's deltas.
            if (xDiff > touchSlop * 3 && xDiff > yDiff) {
                touchState = TOUCH_STATE_TOUCHING;
                lastTouchX = x;
            } else {
                touchState = TOUCH_STATE_REST;
            }
            break;

        default:
            break;
        }

        // Returning true sends the rest of the gesture to onTouchEvent, and the child receives a
        // cancel.
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canMove) {
            return false;
        }
        // Only handle touches while this view sits at the left edge of the window.
        int[] locationArray = new int[2];
        this.getLocationInWindow(locationArray);
        if (locationArray[0] > 10) {
            return false;
        }

        // The tracker may already exist from onInterceptTouchEvent, in which case it keeps this
        // gesture's earlier events.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A down stops any running animation, so the page holds at its current offset under
            // the finger.
            if (!scroller.isFinished())
                scroller.abortAnimation();
            lastTouchX = event.getX();
            isSwiping = true;
            break;

        case MotionEvent.ACTION_MOVE:
            final float x = event.getX();
            final float deltaX = lastTouchX - x;
            // deltaX is positive when the finger moves left, which scrolls toward the next screen.
            // The first move of a gesture that began here must exceed 80 px: a finger going from
            // 300 to 210 gives deltaX 90 and scrolls 90 px at once. A claimed gesture arrives
            // without a down; if the previous gesture ended in a release, isSwiping is false and
            // the page scrolls from the first move.
            if (isSwiping && (deltaX > 80.0f || deltaX < -80.0f)) {
                lastTouchX = x;
                scrollBy((int) deltaX, 0);
                notifyScrolled((int) deltaX);
                isSwiping = false;
            } else if (!isSwiping) {
                // Every later move scrolls by its own delta and moves the reference point along
                // with the finger.
                lastTouchX = x;
                notifyScrolled((int) deltaX);
                scrollBy((int) deltaX, 0);
            }
            break;

        case MotionEvent.ACTION_UP:
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity is in pixels per second and capped at the maximum fling velocity.
            velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
            final int velocityX = (int) velocityTracker.getXVelocity();
            isSwiping = false;

            // A fling faster than 600 px/s to the right goes back one screen, and one faster than
            // 600 px/s to the left goes forward one. Anything slower, or a fling past either end,
            // snaps to the closest screen.
            if (velocityX > 600 && currentScreen > 0) {
                setDisplayedChild(currentScreen - 1);
            } else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
                setDisplayedChild(currentScreen + 1);
            } else {
                snapToNearestScreen();
            }

            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            touchState = TOUCH_STATE_REST;
            break;

        case MotionEvent.ACTION_CANCEL:
            touchState = TOUCH_STATE_REST;
            break;
        default:
            break;
        }
        // After any event that leaves touchState at REST, a pending auto-advance is pushed back by
        // a full interval, so pages do not move right after the user lets go.
        if (touchState == TOUCH_STATE_REST && autoScrolling) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, autoScrollInterval);
        }
        return true;
    }

    /**
     * Rounds the scroll offset to the nearest screen: with width 720, scroll x 1000 gives (1000 +
     * 360) / 720 = 1, and scroll x 1100 gives 2. A zero width does nothing, which avoids dividing
     * by zero.
     */
    public void snapToNearestScreen() {
        int width = getWidth();
        if (width > 0) {
            scrollToScreen((getScrollX() + width / 2) / width, true);
        }
    }

    /**
     * Always animates through the Scroller, because the instant-jump shortcut in scrollToScreen
     * applies only to smooth-snap calls.
     */
    public void setDisplayedChild(int whichChild) {
        scrollToScreen(whichChild, false);
    }

    private void scrollToScreen(int whichScreen, boolean isSmoothScrolling) {
        // Clamped to the child range; with no children the result is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // When the view is already at the target offset, nothing happens and no notification is
        // sent.
        if (getScrollX() != (whichScreen * getWidth())) {

            final int delta = whichScreen * getWidth() - getScrollX();

            // A snap more than one screen away is done as an instant jump. Otherwise the animation
            // lasts half the distance in ms, for example 360 ms for 720 px.
            if (Math.abs(delta) > getWidth() && isSmoothScrolling) {
                jumpToScreen(whichScreen);
            } else {
                scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) / 2);
            }
            currentScreen = whichScreen;
            invalidate();
            if (screenIndicator != null) {
                screenIndicator.setCurrentScreen(currentScreen);
            }
            notifyScreenChanged();
        }
    }

    /**
     * Each screen is added as match-parent and gets one indicator mark; views added through other
     * addView overloads get no mark.
     */
    @Override
    public void addView(View child) {
        addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (screenIndicator != null) {
            screenIndicator.onScreenAdded();
        }
    }

    public interface ViewFactory {
        View createView(int index);
    }

    /**
     * The factory is called with indices 0 to viewCount - 1 in order, and each view is appended at
     * the end.
     */
    public void addViews(int viewCount, ViewFactory viewFactory) {
        for (int i = 0; i < viewCount; i++) {
            addView(viewFactory.createView(i));
        }
    }

    public interface ScreenIndicator {
        void onScreenAdded();

        void setCurrentScreen(int currentScreen);

        void setPointStyle(boolean pointStyle);
    }

    public void setScreenIndicator(ScreenIndicator indicator) {
        screenIndicator = indicator;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public int getMaximumVelocity() {
        return maximumVelocity;
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    /**
     * Moves instantly and updates the indicator, but does not call the screen-change listener.
     */
    public void jumpToScreen(int whichChild) {
        currentScreen = Math.max(0, Math.min(whichChild, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
        if (screenIndicator != null) {
            screenIndicator.setCurrentScreen(currentScreen);
        }
    }

    public interface OnScreenChangedListener {
        void onScreenChanged(int screen);
    }

    /**
     * Wraps from the last screen to screen 0 with an instant jump, so the pager does not animate
     * back across every screen; other steps animate. With 3 screens, screen 2 goes to 0.
     */
    public void scrollToNextScreen() {
        int nextScreen = currentScreen + 1;
        if (nextScreen >= getChildCount()) {
            nextScreen = 0;
        }

        if (nextScreen == 0) {
            jumpToScreen(nextScreen);
        } else {
            setDisplayedChild(nextScreen);
        }
    }

    /**
     * Uses the same stepping as scrollToNextScreen, counted from the given index instead of
     * currentScreen.
     */
    public void scrollToScreenAfter(int curScreen) {
        int nextScreen = curScreen + 1;
        if (nextScreen >= getChildCount()) {
            nextScreen = 0;
        }

        if (nextScreen == 0) {
            jumpToScreen(nextScreen);
        } else {
            setDisplayedChild(nextScreen);
        }
    }

    /**
     * Steps back one screen, wrapping from screen 0 to the last screen with an instant jump.
     */
    public void scrollToScreenBefore(int curScreen) {
        int lastScreen = curScreen - 1;
        if (lastScreen < 0) {
            lastScreen = getChildCount() - 1;
        }

        if (lastScreen == getChildCount() - 1) {
            jumpToScreen(lastScreen);
        } else {
            setDisplayedChild(lastScreen);
        }
    }

    /**
     * Sets the interval and enables auto-scroll; the first advance comes one interval after this
     * call.
     */
    public void startAutoScroll(int delayMillis) {
        autoScrollInterval = delayMillis;
        autoScrolling = true;
        // A cycle already running is replaced, so pages still advance once per interval.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, autoScrollInterval);
    }

    /**
     * Clearing the flag also stops the task from reposting itself if a run is already underway.
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    public void setCanMoveflag(boolean flag) {
        canMove = flag;
    }

    public void setOnInterceptTouch(boolean intercept, int headerY) {
        interceptAlways = intercept;
        this.headerY = headerY;
    }

    /**
     * Bound to the looper of the thread that constructs the view; the auto-scroll task runs on
     * that thread.
     */
    public Handler handler = new Handler();

    /**
     * Reposts itself every interval while autoScrolling is set. During a drag it skips the advance
     * but keeps the cycle going.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                if (touchState == TOUCH_STATE_REST) {
                    scrollToNextScreen();
                }
                handler.postDelayed(this, autoScrollInterval);
            }
        }
    };

    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        onScreenChangedListener = listener;
    }

    /**
     * Called only from scrollToScreen, after currentScreen has been updated.
     */
    private void notifyScreenChanged() {
        if (onScreenChangedListener != null) {
            onScreenChangedListener.onScreenChanged(getCurrentScreen());
        }
    }

    public interface OnScrollListener {
        void onScrolled(int offset);
    }

    /**
     * Passes each drag scroll amount in pixels, positive toward the next screen, to the scroll
     * listener when one is set.
     */
    public void notifyScrolled(int offset) {
        if (scrollListener != null) {
            scrollListener.onScrolled(offset);
        }
    }
}
