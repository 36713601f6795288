/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.assist;

/**
 * The event handler of a RelationAssist; set with RelationAssist.setEventAssistHandler.
 */
public class OnAssistPlayEventHandler extends BaseEventAssistHandler<AssistPlay> {
}
