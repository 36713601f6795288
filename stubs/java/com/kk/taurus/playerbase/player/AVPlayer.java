/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

/**
 * Plays one DataSource at a time through a MediaPlayer, keeps the playback state and reports
 * every change as a player event, and every failure as an error event.
 * Setting a data source prepares it; start plays it once it is prepared. Stop resets the
 * MediaPlayer, so the next start prepares the same source again.
 */
public class AVPlayer {

    public static final int STATE_END = -2;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    private static final int TIMER_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            sendTimerUpdate();
            handler.postDelayed(this, TIMER_INTERVAL_MS);
        }
    };

    private MediaPlayer mediaPlayer;
    private DataSource dataSource;
    private SurfaceHolder display;
    private int state = STATE_IDLE;
    private int startPos;
    private boolean startWhenPrepared;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        onErrorEventListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (RuntimeException e) {
                // The surface is already gone; the next surface brings a new holder.
            }
        }
    }

    /**
     * Takes a new source and prepares it; it plays from its startPos when start is called.
     */
    public void setDataSource(DataSource source) {
        dataSource = source;
        startPos = source == null ? 0 : source.getStartPos();
        startWhenPrepared = false;
        open();
    }

    public void start() {
        switch (state) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETE:
                mediaPlayer.start();
                state = STATE_STARTED;
                startTimer();
                sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
                break;
            case STATE_INITIALIZED:
                startWhenPrepared = true;
                break;
            case STATE_STOPPED:
            case STATE_ERROR:
            case STATE_END:
                if (dataSource != null) {
                    startWhenPrepared = true;
                    open();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts at msc milliseconds: at once when prepared, otherwise after preparing.
     */
    public void start(int msc) {
        if (isInPlaybackState()) {
            seekTo(msc);
        } else {
            startPos = msc;
        }
        start();
    }

    public void pause() {
        if (state == STATE_STARTED) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
            stopTimer();
            sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        } else if (state == STATE_INITIALIZED) {
            startWhenPrepared = false;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            state = STATE_STARTED;
            startTimer();
            sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
        }
    }

    public void seekTo(int msc) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msc);
            Bundle bundle = new Bundle();
            bundle.putInt(EventKey.INT_DATA, msc);
            sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        }
    }

    public void stop() {
        if (mediaPlayer == null || state == STATE_IDLE || state == STATE_STOPPED || state == STATE_END) {
            return;
        }
        stopTimer();
        startWhenPrepared = false;
        mediaPlayer.reset();
        state = STATE_STOPPED;
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
    }

    /**
     * Prepares the current source again and plays it from msc milliseconds.
     */
    public void rePlay(int msc) {
        if (dataSource == null) {
            return;
        }
        stop();
        startPos = msc;
        startWhenPrepared = true;
        open();
    }

    /**
     * Releases the MediaPlayer. The source is kept, so a later start opens it again.
     */
    public void destroy() {
        stopTimer();
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_END;
    }

    public int getState() {
        return state;
    }

    public boolean isInPlaybackState() {
        return state == STATE_PREPARED || state == STATE_STARTED
                || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETE;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? Math.max(mediaPlayer.getDuration(), 0) : 0;
    }

    private void open() {
        stopTimer();
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        state = STATE_IDLE;
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, null);
        try {
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            mediaPlayer.setDataSource(dataSource.getData());
            state = STATE_INITIALIZED;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A missing, unreadable or unsupported address.
            fail(0, 0);
        }
    }

    private MediaPlayer createMediaPlayer() {
        // This stub always plays through a plain MediaPlayer, whereas PlayerBase's AVPlayer
        // creates its decoder from the plan chosen in PlayerConfig and can switch between
        // decoders.
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
                if (startPos > 0) {
                    mp.seekTo(startPos);
                }
                startPos = 0;
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (state == STATE_ERROR) {
                    return;
                }
                stopTimer();
                sendTimerUpdate();
                state = STATE_PLAYBACK_COMPLETE;
                sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(what, extra);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                }
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                Bundle bundle = new Bundle();
                bundle.putInt(EventKey.INT_ARG1, width);
                bundle.putInt(EventKey.INT_ARG2, height);
                sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
            }
        });
        return player;
    }

    private void fail(int what, int extra) {
        stopTimer();
        startWhenPrepared = false;
        state = STATE_ERROR;
        if (onErrorEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EventKey.INT_ARG1, what);
            bundle.putInt(EventKey.INT_ARG2, extra);
            onErrorEventListener.onErrorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, bundle);
        }
    }

    private void startTimer() {
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    private void stopTimer() {
        handler.removeCallbacks(timerTask);
    }

    private void sendTimerUpdate() {
        Bundle bundle = new Bundle();
        bundle.putInt(EventKey.INT_ARG1, getCurrentPosition());
        bundle.putInt(EventKey.INT_ARG2, getDuration());
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
    }

    private void sendPlayerEvent(int eventCode, Bundle bundle) {
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }
}
