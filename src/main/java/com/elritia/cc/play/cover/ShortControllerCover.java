/*
 * A transparent cover that toggles playback on tap: each click reads the player's current state
 * and requests a resume or a pause. Receiver and error event codes are only printed to standard
 * output, and player events are ignored.
 */
package com.elritia.cc.play.cover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;

public class ShortControllerCover extends BaseCover implements View.OnClickListener {

    public ShortControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        View view = new View(context);
        // Transparent, so the video beneath stays visible while this view still receives clicks.
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {}

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        System.out.println("ShortVideo=>onReceiverEvent:"+eventCode);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        System.out.println("ShortVideo=>onErrorEvent:"+eventCode);
    }

    @Override
    public void onClick(View view) {
        int status=getPlayerStateGetter().getState();
        // The switch has no default, so any state value other than 3 to 6 makes a click do
        // nothing.
        switch (status) {
            // paused, stopped or playback complete: resume
            case 4:
            case 5:
            case 6:
                requestResume(null);
                break;
            // started: pause
            case 3:
                requestPause(null);
                break;
        }

    }
}
