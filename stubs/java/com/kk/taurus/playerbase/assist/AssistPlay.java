/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.assist;

/**
 * The playback controls the event handlers use.
 */
public interface AssistPlay {

    void pause();

    void resume();

    void seekTo(int msc);

    void stop();

    void rePlay(int msc);

    int getState();

    int getCurrentPosition();
}
