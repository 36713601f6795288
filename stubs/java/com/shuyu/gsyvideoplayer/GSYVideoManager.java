/*
 * Small replacement of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves, playing
 * through android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The one media player that all player views share: starting a view's video releases the video
 * that played before.
 */
public class GSYVideoManager {

    private static GSYVideoManager instance;

    private MediaPlayer mediaPlayer;
    private StandardGSYVideoPlayer current;
    private boolean prepared;
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (prepared) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Pauses the video that is playing, if any.
     */
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Plays url in player from the start, showing it on surface (may be null until the view has
     * one); callback hears when it is prepared.
     */
    public void play(final StandardGSYVideoPlayer player, final String url, boolean looping, Surface surface,
                     final GSYSampleCallBack callback) {
        release();
        current = player;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                setNeedMute(needMute);
                p.start();
                player.showThumb(false);
                if (callback != null) {
                    callback.onPrepared(url);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                // An error only releases the player and brings the thumb back; no callback hears
                // of it, whereas GSYVideoPlayer reports onPlayError to the video callback.
                release();
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            mp.setLooping(looping);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // A missing or unreadable address: nothing plays.
            release();
        }
    }

    /**
     * A tap on player: pauses its video while it plays, otherwise plays it on.
     */
    public void toggle(StandardGSYVideoPlayer player) {
        if (player != current || !prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * The surface of player changed (null when it is gone).
     */
    public void setDisplay(StandardGSYVideoPlayer player, Surface surface) {
        if (player == current && mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Stops player's video if it is the one playing.
     */
    public void release(StandardGSYVideoPlayer player) {
        if (player == current) {
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (current != null) {
            current.showThumb(true);
            current = null;
        }
        prepared = false;
    }
}
