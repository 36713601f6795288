/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.player.AVPlayer;

/**
 * Carries out the InterEvent requests of receivers on a player. Every receiver event passes
 * through onAssistHandle; other codes are left to the player's owner.
 */
public abstract class BaseEventAssistHandler<T extends AssistPlay> {

    public void onAssistHandle(T assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case InterEvent.CODE_REQUEST_PAUSE:
                requestPause(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_RESUME:
                requestResume(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_SEEK:
                requestSeek(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_STOP:
                requestStop(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_RETRY:
                requestRetry(assist, bundle);
                break;
            default:
                break;
        }
    }

    public void requestPause(T assist, Bundle bundle) {
        assist.pause();
    }

    /**
     * A paused player continues; a finished one plays again from the start, and a stopped or
     * failed one from where it was.
     */
    public void requestResume(T assist, Bundle bundle) {
        int state = assist.getState();
        if (state == AVPlayer.STATE_PAUSED) {
            assist.resume();
        } else if (state == AVPlayer.STATE_PLAYBACK_COMPLETE) {
            assist.rePlay(0);
        } else if (state != AVPlayer.STATE_STARTED) {
            assist.rePlay(assist.getCurrentPosition());
        }
    }

    public void requestSeek(T assist, Bundle bundle) {
        if (bundle != null) {
            assist.seekTo(bundle.getInt(EventKey.INT_DATA));
        }
    }

    public void requestStop(T assist, Bundle bundle) {
        assist.stop();
    }

    public void requestRetry(T assist, Bundle bundle) {
        assist.rePlay(bundle == null ? 0 : bundle.getInt(EventKey.INT_DATA));
    }
}
