/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.AVPlayer;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;

/**
 * A video player view: a SuperContainer (render surface and covers) playing through its own
 * AVPlayer. Player events go to the receivers and then to the OnPlayerEventListener; a
 * receiver's event goes to the event handler, if one is set, and then to the
 * OnReceiverEventListener.
 */
public class BaseVideoView extends FrameLayout implements AssistPlay {

    private final AVPlayer player = new AVPlayer();
    private SuperContainer superContainer;
    private OnPlayerEventListener onPlayerEventListener;
    private OnReceiverEventListener onReceiverEventListener;
    private OnVideoViewEventHandler eventHandler;

    public BaseVideoView(Context context) {
        super(context);
        init(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        superContainer = new SuperContainer(context);
        superContainer.setPlayer(player);
        superContainer.updateRender();
        addView(superContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                superContainer.dispatchPlayerEvent(eventCode, bundle);
                if (onPlayerEventListener != null) {
                    onPlayerEventListener.onPlayerEvent(eventCode, bundle);
                }
            }
        });
        player.setOnErrorEventListener(new OnErrorEventListener() {
            @Override
            public void onErrorEvent(int eventCode, Bundle bundle) {
                superContainer.dispatchErrorEvent(eventCode, bundle);
            }
        });
        superContainer.setOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                if (eventHandler != null) {
                    eventHandler.onAssistHandle(BaseVideoView.this, eventCode, bundle);
                }
                if (onReceiverEventListener != null) {
                    onReceiverEventListener.onReceiverEvent(eventCode, bundle);
                }
            }
        });
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        onReceiverEventListener = listener;
    }

    public void setEventHandler(OnVideoViewEventHandler handler) {
        eventHandler = handler;
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        superContainer.setReceiverGroup(receiverGroup);
    }

    /**
     * Prepares the source; start plays it.
     */
    public void setDataSource(DataSource dataSource) {
        player.setDataSource(dataSource);
    }

    public void start(int msc) {
        player.start(msc);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void seekTo(int msc) {
        player.seekTo(msc);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void rePlay(int msc) {
        player.rePlay(msc);
    }

    /**
     * Releases the player and lets go of the covers; a new source can still be set later.
     */
    public void stopPlayback() {
        player.destroy();
        superContainer.destroy();
    }

    @Override
    public int getState() {
        return player.getState();
    }

    public boolean isInPlaybackState() {
        return player.isInPlaybackState();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }
}
