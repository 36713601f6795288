/*
 * Player cover that inflates no view of its own.
 */
package com.elritia.cc.play.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;

public class LoginCover extends BaseCover {
    public LoginCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return null;
    }

    /**
     * Receiver, error and player events are all accepted and dropped, so nothing changes this
     * cover's state.
     */
    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }
}
