/*
 * Wraps a RelationAssist so a subclass only has to create the assist and react to its events. The
 * constructor builds the assist, routes its three listener kinds into the abstract onCallBack
 * methods, then runs onInit. The remaining methods are mostly thin forwards to the assist, while
 * play also gives the subclass the new source first. Group-value helpers go through whatever
 * receiver group is currently set on the assist.
 */
package com.elritia.cc.play.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;

/**
 * A player built on a RelationAssist that a subclass creates, so the one player can be moved
 * between containers. The assist's player, error and receiver events come back through the
 * onCallBack methods.
 */
public abstract class BSPlayer {

    /**
     * Final and set once in the constructor, so the assist, and with it the player, stays the same
     * for this object's whole life.
     */
    private final RelationAssist relationAssist;

    protected BSPlayer() {
        // This runs inside the base constructor, before the subclass's own field initializers have
        // run. onCreateRelationAssist and onInit must therefore not depend on subclass fields
        // being set.
        relationAssist = onCreateRelationAssist();
        relationAssist.setOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                onCallBackPlayerEvent(eventCode, bundle);
            }
        });
        relationAssist.setOnErrorEventListener(new OnErrorEventListener() {
            @Override
            public void onErrorEvent(int eventCode, Bundle bundle) {
                onCallBackErrorEvent(eventCode, bundle);
            }
        });
        relationAssist.setOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                onCallBackReceiverEvent(eventCode, bundle);
            }
        });
        // Called last, after all three listeners are attached, so onInit can already trigger
        // events and have them delivered.
        onInit();
    }

    protected abstract RelationAssist onCreateRelationAssist();

    protected abstract void onInit();

    protected abstract void onCallBackPlayerEvent(int eventCode, Bundle bundle);

    protected abstract void onCallBackErrorEvent(int eventCode, Bundle bundle);

    protected abstract void onCallBackReceiverEvent(int eventCode, Bundle bundle);

    /**
     * Called at the start of every play, before the current playback is stopped.
     */
    protected abstract void onSetDataSource(DataSource dataSource);

    public void play(DataSource dataSource) {
        play(dataSource, false);
    }

    /**
     * Stops what is playing and plays dataSource; with updateRender on a fresh render surface.
     */
    public void play(DataSource dataSource, boolean updateRender) {
        // The subclass sees the new source first, for example to look up its record key, while the
        // old source is still loaded.
        onSetDataSource(dataSource);
        // Stops the current playback before the new source is handed to the assist.
        relationAssist.stop();
        relationAssist.setDataSource(dataSource);
        // With updateRender false, the assist keeps its current render view.
        relationAssist.play(updateRender);
    }

    public void attachContainer(ViewGroup container) {
        relationAssist.attachContainer(container);
    }

    public void attachContainer(ViewGroup container, boolean updateRender) {
        relationAssist.attachContainer(container, updateRender);
    }

    public IReceiverGroup getReceiverGroup() {
        return relationAssist.getReceiverGroup();
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        relationAssist.setReceiverGroup(receiverGroup);
    }

    /**
     * The receiver group's value, or null while there is no group.
     */
    public GroupValue getGroupValue() {
        IReceiverGroup receiverGroup = getReceiverGroup();
        // Callers must handle null here, because no receiver group may be set yet.
        return receiverGroup == null ? null : receiverGroup.getGroupValue();
    }

    public void updateGroupValue(String key, Object value) {
        GroupValue groupValue = getGroupValue();
        // When there is no group, the value is dropped silently, without an error.
        if (groupValue != null) {
            groupValue.putObject(key, value);
        }
    }

    public boolean isInPlaybackState() {
        return relationAssist.isInPlaybackState();
    }

    public void pause() {
        relationAssist.pause();
    }

    public void resume() {
        relationAssist.resume();
    }

    public void stop() {
        relationAssist.stop();
    }

    /**
     * msc is passed to the assist unchanged as the position to play from.
     */
    public void rePlay(int msc) {
        relationAssist.rePlay(msc);
    }

    public void destroy() {
        relationAssist.destroy();
    }
}
