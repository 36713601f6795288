/*
 * Small replacement of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves, playing
 * through android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * A video view: the picture, a cover (the thumb) shown until the video plays, and a title. Its
 * video plays through GSYVideoManager; a tap pauses or plays it on. There is no full screen, so
 * the current player is always this one.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private final FrameLayout thumbLayout;
    private final TextView titleTextView;
    private Surface surface;
    private String url;
    private boolean looping;
    private GSYSampleCallBack videoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                GSYVideoManager.instance().setDisplay(StandardGSYVideoPlayer.this, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                GSYVideoManager.instance().setDisplay(StandardGSYVideoPlayer.this, null);
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbLayout = new FrameLayout(context);
        addView(thumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GSYVideoManager.instance().toggle(StandardGSYVideoPlayer.this);
            }
        });
    }

    /**
     * Takes the video to play; a video of this view that was playing stops.
     */
    public void setUp(String url, boolean looping, GSYSampleCallBack callBack) {
        GSYVideoManager.instance().release(this);
        this.url = url;
        this.looping = looping;
        this.videoAllCallBack = callBack;
    }

    /**
     * Plays the video from the start.
     */
    public void startPlayLogic() {
        GSYVideoManager.instance().play(this, url, looping, surface, videoAllCallBack);
    }

    /**
     * Stops this view's video if it is the one playing.
     */
    public void release() {
        GSYVideoManager.instance().release(this);
    }

    /**
     * This player asks nothing before playing on mobile data.
     */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }

    public boolean isIfCurrentIsFullscreen() {
        return false;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * The view shown over the picture until the video plays.
     */
    public void setThumbImageView(View view) {
        thumbLayout.removeAllViews();
        thumbLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the thumb (the video stopped) or hides it (the video plays); called by GSYVideoManager.
     */
    public void showThumb(boolean show) {
        thumbLayout.setVisibility(show ? VISIBLE : GONE);
    }
}
