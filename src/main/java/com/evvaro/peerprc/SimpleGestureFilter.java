package com.evvaro.peerprc;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity hands it into swipes and double taps. A swipe goes to the
 * overridable onSwipe of this filter and to the listener's, so a screen may put its logic in either.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    // Finger moved to the left: the next question. To the right: the previous one.
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
        this.detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    /** A touch that ends in a swipe goes on to the views as ACTION_CANCEL, so it taps nothing. */
    public void onTouchEvent(MotionEvent event) {
        if (detector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY
                || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        int direction = dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
        onSwipe(direction);
        listener.onSwipe(direction);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDoubleTap();
        listener.onDoubleTap();
        return true;
    }

    public void onSwipe(int direction) {
    }

    public void onDoubleTap() {
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
