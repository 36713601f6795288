/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/**
 * Receives playback errors. The MediaPlayer's what and extra codes are under EventKey.INT_ARG1
 * and EventKey.INT_ARG2.
 */
public interface OnErrorEventListener {

    int ERROR_EVENT_COMMON = -88011;

    void onErrorEvent(int eventCode, Bundle bundle);
}
