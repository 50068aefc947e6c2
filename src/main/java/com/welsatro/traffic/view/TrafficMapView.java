/*
 * A MapView that adds long-press detection. Each press posts mLongPressRunnable after the system
 * long-press timeout; the runnable calls performLongClick only if the finger is still down and has
 * not moved more than TOUCH_SLOP pixels on either axis. A move beyond the slop, a release or a
 * cancel removes the pending runnable. Every event is still passed to MapView, so map gestures
 * keep working.
 */
package com.welsatro.traffic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mapbar.android.maps.MapView;

public class TrafficMapView extends MapView {
    /**
     * Pixels of movement from the press point, on either axis, that cancel the long press.
     */
    private static final int TOUCH_SLOP = 10;

    private int mCounter;

    private boolean isMoved;

    /**
     * Press coordinates; the slop test on move is measured from here.
     */
    public int mLastMotionX;

    public int mLastMotionY;

    private boolean isReleased;

    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // mCounter rises on each press and falls each time this runs, and release or cancel
            // resets it to 0; the long click fires only when it has reached 0 or below.
            mCounter--;
            if (mCounter <= 0) {
                if (!isReleased && !isMoved) {
                    performLongClick();
                }
            }
        }
    };

    public TrafficMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mLastMotionX = x;
                this.mLastMotionY = y;
                mCounter++;
                isReleased = false;
                isMoved = false;
                postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoved) {
                    // Example: a press at (100,100) followed by a move to (111,100) differs by 11
                    // > 10, so it counts as moved.
                    if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                        isMoved = true;
                        removeCallbacks(mLongPressRunnable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isReleased = true;
                mCounter = 0;
                removeCallbacks(mLongPressRunnable);
                break;
            default:
                break;
        }
        // The result comes from MapView's own handling, not from the long-press logic.
        return super.onTouchEvent(event);
    }
}
