/*
 * Stays hidden until an error event arrives or airplane mode goes on; it then shows a message and
 * a retry button. Timer updates keep the last known position, and retry sends that position. A new
 * source, a start or a resume hides the cover again.
 */
package com.elritia.cc.play.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elritia.cc.play.R;
import com.elritia.cc.play.event_producer.AirPlaneChangeEventProducer;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * Shows a playback error, or that airplane mode went on, with a retry button that asks the
 * player to play again from where it was.
 */
public class ErrorCover extends BaseCover implements View.OnClickListener {

    // Sent when the error shows; the players stop on it.
    private static final int EVENT_ERROR_SHOW = -111;

    private TextView tvErrorInfo;
    /**
     * The last position from a timer update, in milliseconds. It stays 0 if an error comes before
     * the first update, and then retry starts from the beginning.
     */
    private int currentPosition;

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        View view = View.inflate(context, R.layout.layout_error_cover, null);
        // Hidden until showError, so a freshly bound cover does not cover the video.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        tvErrorInfo = (TextView) findViewById(R.id.tv_error_info);
        findViewById(R.id.tv_error_retry).setOnClickListener(this);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                // Only INT_ARG1, the position, is needed for the retry.
                currentPosition = bundle.getInt(EventKey.INT_ARG1);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                // The retry path passes through here when the player sets its source again, which
                // is how the cover hides after a retry.
                setCoverVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Every error code shows the same message; eventCode is not looked at.
        showError("视频加载失败，请稍后重试");
        notifyReceiverEvent(EVENT_ERROR_SHOW, null);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onProducerData(String key, Object data) {
        // Only the switch to on reacts. Turning airplane mode off leaves the cover as it is until
        // the user retries.
        if (AirPlaneChangeEventProducer.KEY_AIRPLANE_MODE_ON.equals(key) && Boolean.TRUE.equals(data)) {
            requestPause(null);
            showError("飞行模式已开启，请关闭后重试");
        }
    }

    @Override
    public int getCoverLevel() {
        return levelHigh(1);
    }

    @Override
    public void onClick(View view) {
        // The cover goes away when the player sets the source again for the retry.
        if (view.getId() == R.id.tv_error_retry) {
            Bundle bundle = new Bundle();
            // Passed under INT_DATA, the same key the covers use for seek positions.
            bundle.putInt(EventKey.INT_DATA, currentPosition);
            requestRetry(bundle);
        }
    }

    private void showError(String message) {
        tvErrorInfo.setText(message);
        setCoverVisibility(View.VISIBLE);
    }
}
