/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.AVPlayer;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.widget.SuperContainer;

/**
 * A player that is not tied to one view: it owns an AVPlayer and a SuperContainer (render
 * surface and covers), and attachContainer moves that container, and with it the playing video,
 * into any ViewGroup. Events go the same way as in BaseVideoView.
 */
public class RelationAssist implements AssistPlay {

    private final AVPlayer player = new AVPlayer();
    private final SuperContainer superContainer;
    private DataSource dataSource;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;
    private OnReceiverEventListener onReceiverEventListener;
    private OnAssistPlayEventHandler eventAssistHandler;

    public RelationAssist(Context context) {
        superContainer = new SuperContainer(context);
        superContainer.setPlayer(player);
        superContainer.updateRender();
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
                if (onErrorEventListener != null) {
                    onErrorEventListener.onErrorEvent(eventCode, bundle);
                }
            }
        });
        superContainer.setOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                if (eventAssistHandler != null) {
                    eventAssistHandler.onAssistHandle(RelationAssist.this, eventCode, bundle);
                }
                if (onReceiverEventListener != null) {
                    onReceiverEventListener.onReceiverEvent(eventCode, bundle);
                }
            }
        });
    }

    public SuperContainer getSuperContainer() {
        return superContainer;
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler handler) {
        eventAssistHandler = handler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        onErrorEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        onReceiverEventListener = listener;
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        superContainer.setReceiverGroup(receiverGroup);
    }

    public IReceiverGroup getReceiverGroup() {
        return superContainer.getReceiverGroup();
    }

    public void attachContainer(ViewGroup container) {
        attachContainer(container, false);
    }

    /**
     * Moves the player's view into container, filling it; with updateRender a fresh render
     * surface is made as well.
     */
    public void attachContainer(ViewGroup container, boolean updateRender) {
        if (updateRender) {
            superContainer.updateRender();
        }
        if (superContainer.getParent() == container) {
            return;
        }
        if (superContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) superContainer.getParent()).removeView(superContainer);
        }
        container.addView(superContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The source the next play opens.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Opens the source set last and plays it from its startPos.
     */
    public void play(boolean updateRender) {
        if (updateRender) {
            superContainer.updateRender();
        }
        if (dataSource != null) {
            player.setDataSource(dataSource);
            player.start();
        }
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

    public boolean isInPlaybackState() {
        return player.isInPlaybackState();
    }

    @Override
    public int getState() {
        return player.getState();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Releases the player, stops the event producers and takes the view out of its container.
     */
    public void destroy() {
        player.destroy();
        superContainer.destroy();
        if (superContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) superContainer.getParent()).removeView(superContainer);
        }
    }
}
