/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.receiver;

import java.util.List;

/**
 * A keyed set of receivers that share one GroupValue.
 */
public interface IReceiverGroup {

    /**
     * Told about puts to the group value under the keys that filterKeys returns.
     */
    interface OnGroupValueUpdateListener {

        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    /**
     * Told when a receiver joins or leaves the group, so the player showing the group can
     * attach or detach it.
     */
    interface OnReceiverGroupChangeListener {

        void onReceiverAdd(String key, BaseReceiver receiver);

        void onReceiverRemove(String key, BaseReceiver receiver);
    }

    void addReceiver(String key, BaseReceiver receiver);

    void removeReceiver(String key);

    void clearReceivers();

    List<BaseReceiver> getReceivers();

    GroupValue getGroupValue();

    void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);
}
