/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/**
 * Receives the events that receivers send up with notifyReceiverEvent.
 */
public interface OnReceiverEventListener {

    void onReceiverEvent(int eventCode, Bundle bundle);
}
