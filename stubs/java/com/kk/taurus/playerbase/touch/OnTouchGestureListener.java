/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.touch;

import android.view.MotionEvent;

/**
 * A receiver that takes the touches on the video that no cover's view consumed: the player's
 * container hands it every tap and swipe, and the end of each gesture.
 */
public interface OnTouchGestureListener {

    void onSingleTapUp(MotionEvent event);

    /**
     * This stub's interface has no onDoubleTap, unlike PlayerBase, whose OnTouchGestureListener
     * also passes double taps to the listener.
     */
    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onEndGesture();
}
