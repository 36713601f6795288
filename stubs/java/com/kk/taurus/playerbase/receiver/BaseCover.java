/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.view.View;

/**
 * A receiver with a view laid over the video. The player stacks the covers of its group by
 * level: low under medium under high, and by priority within a level.
 */
public abstract class BaseCover extends BaseReceiver {

    private static final int LEVEL_LOW = 0;
    private static final int LEVEL_MEDIUM = 32;
    private static final int LEVEL_HIGH = 64;

    private final View coverView;

    public BaseCover(Context context) {
        super(context);
        coverView = onCreateCoverView(context);
    }

    /**
     * The cover's view, made once in the constructor; null for a cover without a view.
     */
    protected abstract View onCreateCoverView(Context context);

    public View getView() {
        return coverView;
    }

    public int getCoverLevel() {
        return levelLow(0);
    }

    protected int levelLow(int priority) {
        return LEVEL_LOW + priority;
    }

    protected int levelMedium(int priority) {
        return LEVEL_MEDIUM + priority;
    }

    protected int levelHigh(int priority) {
        return LEVEL_HIGH + priority;
    }

    protected View findViewById(int id) {
        return coverView == null ? null : coverView.findViewById(id);
    }

    protected void setCoverVisibility(int visibility) {
        if (coverView != null) {
            coverView.setVisibility(visibility);
        }
    }
}
