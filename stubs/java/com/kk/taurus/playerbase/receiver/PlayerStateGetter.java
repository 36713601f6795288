/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.receiver;

/**
 * Lets a receiver read the state of the player it is attached to.
 */
public interface PlayerStateGetter {

    int getState();

    int getCurrentPosition();

    int getDuration();
}
