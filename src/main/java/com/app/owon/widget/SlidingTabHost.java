/*
 * A TabHost whose content can be swiped sideways between tabs, which slides tab contents in and
 * out on tab changes and keeps the selected tab centred in a horizontally scrolling tab strip.
 * currentIndex is the tab the host is moving to, and it can run ahead of TabHost's own current tab
 * during a swipe. dispatchTouchEvent drags the current content and its neighbours, and snapToTab
 * starts the settle animation and updates currentIndex. computeScroll drives the Scrollers and,
 * once the content animation finishes, commits currentIndex to TabHost and reports it. Neighbour
 * views are obtained by briefly switching TabHost to the adjacent tab, and setup() must run first,
 * where the strip's scroll view is found.
 */
package com.app.owon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;
import android.widget.TabHost;

import com.app.CVMOREHOME.R;

public class SlidingTabHost extends TabHost {

    /** Nested type **/
    public interface TabChangeListener {
        /**
         * Receives the tag of the tab once a switch has settled: after the slide-in animation
         * ends, at once when the index is unchanged, or when a swipe has committed a different
         * tab.
         */
        public void onTabChanged(String currentTabTag);
    }

    /** Fields **/
    private float downX;
    private float downY;
    private float lastX;
    /**
     * The logical tab index, which differs from getCurrentTab() between snapToTab and the end of
     * its animation.
     */
    private int currentIndex;

    /**
     * contentScroller animates the content swipe and tabScroller animates the tab strip;
     * computeScroll advances both.
     */
    private Scroller contentScroller;
    private Scroller tabScroller;
    private VelocityTracker velocityTracker;

    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    /**
     * Content of the tabs to the right and to the left, shown beside the current content during a
     * drag. They are null when not in use and are reset after each settle.
     */
    private View nextView;
    private View previousView;
    private TabChangeListener tabChangeListener;
    private HorizontalScrollView tabScrollView;

    /**
     * dragging marks a horizontal drag in progress, and scrolling marks a running settle
     * animation. verticalGesture marks a gesture judged vertical before any drag, which is then
     * passed to children. scrollable switches swiping on or off.
     */
    private boolean dragging;
    private boolean scrolling;
    private boolean verticalGesture;
    private boolean scrollable;

    public SlidingTabHost(Context context) {
        super(context);
        init(context);
    }

    public SlidingTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Initializes Objects **/
    private void init(Context context) {
        this.setClickable(true);

        contentScroller = new Scroller(context);
        tabScroller = new Scroller(context);
        slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.tabhost_slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.tabhost_slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(context, R.anim.tabhost_slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(context, R.anim.tabhost_slide_right_out);
    }

    @Override
    public void setup() {
        super.setup();
        // The tab strip can be auto-scrolled only when TabWidget sits directly in a
        // HorizontalScrollView. Otherwise tabScrollView stays null and scrollTabIntoView does
        // nothing.
        if (this.getTabWidget().getParent() instanceof HorizontalScrollView) {
            tabScrollView = (HorizontalScrollView) this.getTabWidget().getParent();
        }
        // A starting minimum width; onSizeChanged and window focus changes replace it with the
        // host's width so the tabs span at least the whole host.
        this.getTabWidget().setMinimumWidth(480);
    }

    public void setScrollable(boolean canScroll) {
        this.scrollable = canScroll;
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        Log.i("slidertabhost", "dispatchWindowFocusChanged");
        this.getTabWidget().setMinimumWidth(this.getWidth());
        // Re-centres the selected tab whenever the width may have changed.
        this.scrollTabIntoView(this.getCurrentTab());
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("slidertabhost", "onSizeChanged");
        this.getTabWidget().setMinimumWidth(this.getWidth());
        this.scrollTabIntoView(this.getCurrentTab());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /** Perform when tab changed, base on tab index **/
    @Override
    public void setCurrentTab(int index) {
        // The direction picks the animations: the "left" pair for a higher index and the "right"
        // pair for a lower one. The out-animation starts on the old content before the switch, and
        // the in-animation on the new content after it.
        int oldIndex = currentIndex;
        currentIndex = index;

        if (this.getCurrentView() != null) {
            if (oldIndex < index) {
                this.getCurrentView().startAnimation(slideLeftOut);
            } else if (oldIndex > index) {
                this.getCurrentView().startAnimation(slideRightOut);
            }
        }
        super.setCurrentTab(index);

        this.scrollTabIntoView(index);
        if (oldIndex < index) {
            this.getCurrentView().startAnimation(slideLeftIn);

        } else if (oldIndex > index) {
            this.getCurrentView().startAnimation(slideRightIn);

        } else {
            // With no index change there is no animation, so the listener is called at once;
            // otherwise it is called from the slide-in end listener below.
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(getCurrentTabTag());
            }
        }

        // ensure the onTabChanged called when the animation end
        slideLeftIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tabChangeListener != null) {
                    tabChangeListener.onTabChanged(getCurrentTabTag());
                }
            }
        });

        slideRightIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tabChangeListener != null) {
                    tabChangeListener.onTabChanged(getCurrentTabTag());
                }
            }
        });

    }

    /** Scroll to the specified Tab index **/
    private void scrollTabIntoView(int tabIndex) {
        if (tabScrollView != null) {
            View tabView = this.getTabWidget().getChildTabViewAt(tabIndex);
            if (tabView == null) {
                return;
            }

            int scrollX = tabScrollView.getScrollX();
            // advance is the tab's centre measured from the strip's visible left edge, so moving
            // by advance − width/2 puts that centre in the middle of the host.
            int advance = tabView.getLeft() - scrollX + (tabView.getWidth() / 2);

            // scroll if adjustable
            if (this.getTabWidget().getWidth() > this.getWidth()) {
                // adjustment is the largest scroll offset the strip allows. The strip is scrolled
                // only when it is wider than the host.
                int adjustment = this.getTabWidget().getWidth() - this.getWidth();
                if (advance < (this.getWidth() / 2)) {

                    // let the center of selected tabView move to the center of the SlidingTabHost
                    int targetScrollX = advance - (this.getWidth() / 2);
                    // Never scroll past the left end: with scrollX 100 and a tab at left 0, width
                    // 100 and host 480, advance −50 gives target −290, which becomes −100 and ends
                    // at 0.
                    targetScrollX = (targetScrollX + scrollX < 0) ? -scrollX : targetScrollX;

                    // animation the scroller
                    tabScroller.startScroll(tabScrollView.getScrollX(), 0, targetScrollX, 0);
                    tabScrollView.invalidate();

                } else {
                    // let the center of selected tabView move to the center of the SlidingTabHost
                    int targetScrollX = advance - (this.getWidth() / 2);
                    // Never scroll past the right end. With host 480 and strip 800 (adjustment
                    // 320), scrollX 100 and a tab at left 600, width 100 give advance 550 and
                    // target 310. That target is cut to 220, so scrolling ends at 320.
                    targetScrollX = (targetScrollX + scrollX <= adjustment) ? targetScrollX : adjustment - scrollX;

                    // animation the scroller
                    tabScroller.startScroll(tabScrollView.getScrollX(), 0, targetScrollX, 0);
                    tabScrollView.invalidate();
                }
            }
        }
    }

    /** Swipe the TabView smoothly **/
    @Override
    public void computeScroll() {
        // While the content Scroller runs, the current view takes its x and the neighbours stay
        // one host width to either side, so the three views move as one strip.
        if (contentScroller.computeScrollOffset()) {
            getCurrentView().scrollTo(contentScroller.getCurrX(), contentScroller.getCurrY());
            getCurrentView().postInvalidate();

            if (nextView != null) {
                nextView.scrollTo(-this.getWidth() + contentScroller.getCurrX(), 0);
                nextView.postInvalidate();
            }

            if (previousView != null) {
                previousView.scrollTo(this.getWidth() + contentScroller.getCurrX(), 0);
                previousView.postInvalidate();
            }

            // Stops once the content has travelled a full width or come back to 0.
            if ((Math.abs(contentScroller.getCurrX()) == getCurrentView().getWidth()) || (contentScroller.getCurrX() == 0)) {
                contentScroller.abortAnimation();
            }

        } else if (contentScroller.isFinished() && scrolling) {
            // Runs once after a settle. Scroll offsets are reset and neighbours hidden, then
            // TabHost is switched to currentIndex so the new current content appears in place with
            // no offset.
            scrolling = false;
            getCurrentView().scrollTo(0, 0);

            if (nextView != null) {
                nextView.setVisibility(GONE);
                nextView.scrollTo(0, 0);
                nextView = null;
            }

            if (previousView != null) {
                previousView.setVisibility(GONE);
                previousView.scrollTo(0, 0);
                previousView = null;
            }

            // Compared before the switch, so a swipe that snapped back to the same tab reports
            // nothing.
            boolean tabChanged = getCurrentTab() != currentIndex;
            super.setCurrentTab(currentIndex);
            this.scrollTabIntoView(currentIndex);

            if (tabChangeListener != null && tabChanged) {
                tabChangeListener.onTabChanged(getCurrentTabTag());
            }
        }

        // The tab strip animation runs independently of the content swipe.
        if (tabScroller.computeScrollOffset()) {
            tabScrollView.scrollTo(tabScroller.getCurrX(), tabScroller.getCurrY());
            tabScrollView.postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With swiping off, or with a touch on the tab strip (y above the TabWidget's height),
        // events go to TabHost unchanged.
        if (!scrollable) {
            return super.dispatchTouchEvent(event);
        }

        int refHeight = this.getTabWidget().getHeight();
        if ((int) event.getY() < refHeight) {
            return super.dispatchTouchEvent(event);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!contentScroller.isFinished()) {
                    contentScroller.abortAnimation();
                }
                downX = lastX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // ignore small horizontal moves until a drag has started
                if (Math.abs(downX - event.getX()) < 50 && !dragging) {
                    return super.dispatchTouchEvent(event);
                }

                // Vertical movement over 30 px before a drag starts marks the gesture as vertical.
                // From then on it goes to the children until UP or CANCEL.
                if ((Math.abs(downY - event.getY()) > 30) && !dragging) {
                    verticalGesture = true;
                }

                if (verticalGesture) {
                    return super.dispatchTouchEvent(event);
                }
                dragging = true;

                // A finger moving left gives a positive delta, which scrolls the content right to
                // reveal the next tab.
                int deltaX = (int) (lastX - event.getX());
                lastX = event.getX();

                getCurrentView().scrollBy(deltaX, 0);
                dragNeighbours(deltaX);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                verticalGesture = false;
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);

                Log.i("slidertabhost", "xv:" + velocityTracker.getXVelocity());
                // Past half a width to the left snaps to the previous tab. Otherwise scrollX /
                // width is rounded to the nearest whole number: with width 480, scrollX 300 gives
                // 540 / 480 = 1 (next tab) and scrollX 100 gives 340 / 480 = 0 (stay).
                if (getCurrentView().getScrollX() < -(getWidth() / 2)) {
                    snapToTab(-1);

                } else {
                    snapToTab((getCurrentView().getScrollX() + (getWidth() / 2)) / getWidth());
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        if (verticalGesture) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While dragging, the host takes the touch stream from its children so that a drag over a
        // clickable child keeps moving the content.
        if (dragging) {
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Prepares the neighbour on the side being revealed, then moves both neighbours by the same
     * delta as the current content.
     */
    private void dragNeighbours(int delta) {
        int index = getCurrentTab();

        // A negative scrollX reveals the left neighbour (previous tab) and a positive one the
        // right neighbour. At exactly 0, neither is prepared.
        if (getCurrentView().getScrollX() <= -1) {
            // Getting the previous neighboor
            prepareNeighbour(index, index - 1, previousView);

        } else if (getCurrentView().getScrollX() >= 1) {
            // Getting the next neighboor
            prepareNeighbour(index, index + 1, nextView);
        }

        if (previousView != null) {
            previousView.scrollBy(delta, 0);
        }
        if (nextView != null) {
            nextView.scrollBy(delta, 0);
        }

    }

    /**
     * direction is −1, 0 or 1 relative to currentIndex. Moving past the first or last tab is
     * turned into 0, which just slides the content back.
     */
    private void snapToTab(int direction) {
        int index = currentIndex;

        if (((direction == -1) && (index == 0)) || ((direction == 1) && (index == (getTabWidget().getChildCount() - 1)))) {
            direction = 0;
        }

        scrolling = true;
        // Distance from the current offset to the target page, animated at 2 ms per pixel: width
        // 480, scrollX 300 and direction 1 give dx 180 over 360 ms.
        int dx = (direction * getWidth()) - getCurrentView().getScrollX();

        contentScroller.startScroll(getCurrentView().getScrollX(), 0, dx, 0, 2 * Math.abs(dx));

        getCurrentView().invalidate();
        if (previousView != null) {
            previousView.invalidate();
        }
        if (nextView != null) {
            nextView.invalidate();
        }

        // currentIndex moves now, while TabHost switches only when computeScroll sees the
        // animation end. The strip highlights the new tab at once.
        currentIndex += direction;
        this.getTabWidget().focusCurrentTab(currentIndex);
    }

    /**
     * Returns the content view for target and creates it only when destination is null; an
     * out-of-range target gives null. TabHost is switched to target to get its view, which is set
     * one width off-screen on the correct side and stored in nextView or previousView. TabHost is
     * then switched back to pivot through the superclass, so none of this class's animations or
     * listener fire. The view is made visible afterwards so it shows beside the current content.
     */
    private View prepareNeighbour(int pivot, int target, View destination) {
        if (target >= 0 && target <= this.getTabWidget().getChildCount() - 1) {
            if (destination == null) {
                super.setCurrentTab(target);

                if (pivot < target) {
                    destination = getCurrentView();
                    nextView = destination;
                    nextView.scrollTo(-getWidth(), 0);

                } else {
                    destination = getCurrentView();
                    previousView = destination;
                    previousView.scrollTo(getWidth(), 0);
                }

                super.setCurrentTab(pivot);
                destination.setVisibility(View.VISIBLE);
            }

            return destination;
        }
        return null;
    }

    /**
     * The listener receives the tab tag once a change has settled.
     */
    public void setOntabChangeComplete(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }
}
