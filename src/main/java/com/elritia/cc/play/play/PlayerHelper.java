/*
 * Holds static helpers that each act at once on the activity or view passed in and keep no state.
 * Two helpers set the system bars and the full-screen look. Two resize the player container
 * through its layout params. One tells whether the activity is in front.
 */
package com.elritia.cc.play.play;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Screen helpers for the players: system bars and the size of the player's container.
 */
public class PlayerHelper {

    /**
     * Options of the container sizing helpers; none are needed yet.
     */
    public static class Params {
    }

    private PlayerHelper() {
    }

    /**
     * Shows the status and navigation bars, or hides them for full screen.
     */
    public static void setSystemUIVisible(Activity activity, boolean visible) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // With no insets controller, the bars are left as they are.
        if (controller == null) {
            return;
        }
        if (visible) {
            controller.show(WindowInsetsCompat.Type.systemBars());
        } else {
            // A swipe from the edge brings the bars back for a moment.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * The container takes the full width and 9/16 of the screen width as its height.
     */
    public static void portraitMatchWidth_16_9(Activity activity, ViewGroup container, Params params) {
        // Example: a screen 1080 pixels wide gives 1080 * 9 / 16 = 607, because integer division
        // drops the half pixel.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The container must already have layout params, usually from being in a layout; the field
        // changes are written back through setLayoutParams.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = screenWidth * 9 / 16;
        container.setLayoutParams(layoutParams);
    }

    /**
     * The container fills its parent both ways.
     */
    public static void landscapeMatchWidthHeight(Activity activity, ViewGroup container, Params params) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(layoutParams);
    }

    /**
     * Whether the activity is the one the user sees: resumed and not finishing.
     */
    public static boolean isTopActivity(Activity activity) {
        if (activity.isFinishing()) {
            return false;
        }
        // For a lifecycle owner the RESUMED state decides. Other activities fall back to window
        // focus, which a dialog on top can take away.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        return activity.hasWindowFocus();
    }
}
