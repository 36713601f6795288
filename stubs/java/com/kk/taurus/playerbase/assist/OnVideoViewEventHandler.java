/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.assist;

import com.kk.taurus.playerbase.widget.BaseVideoView;

/**
 * The event handler of a BaseVideoView; set with BaseVideoView.setEventHandler.
 */
public class OnVideoViewEventHandler extends BaseEventAssistHandler<BaseVideoView> {
}
