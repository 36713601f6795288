/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/**
 * Receives the player's events. The timer update carries the position and the duration in
 * milliseconds under EventKey.INT_ARG1 and EventKey.INT_ARG2, the video size change the width and
 * the height, and seek to the target position under EventKey.INT_DATA.
 */
public interface OnPlayerEventListener {

    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    int PLAYER_EVENT_ON_START = -99004;
    int PLAYER_EVENT_ON_PAUSE = -99005;
    int PLAYER_EVENT_ON_RESUME = -99006;
    int PLAYER_EVENT_ON_STOP = -99007;
    int PLAYER_EVENT_ON_BUFFERING_START = -99010;
    int PLAYER_EVENT_ON_BUFFERING_END = -99011;
    int PLAYER_EVENT_ON_SEEK_TO = -99013;
    int PLAYER_EVENT_ON_SEEK_COMPLETE = -99014;
    int PLAYER_EVENT_ON_VIDEO_RENDER_START = -99015;
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    int PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE = -99017;
    int PLAYER_EVENT_ON_PREPARED = -99018;
    int PLAYER_EVENT_ON_TIMER_UPDATE = -99019;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
