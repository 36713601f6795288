/*
 * Small replacement of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves, playing
 * through android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * What a player tells about its video; the app overrides what it needs. This player has no full
 * screen, so only onPrepared is ever called.
 */
public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
