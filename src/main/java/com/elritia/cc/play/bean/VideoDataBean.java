/*
 * Carries the app's own identity of a video next to the playerbase source fields. The
 * three-argument constructor sets the identity and the title but leaves the playable data unset.
 * The one-argument constructor sets only the data and leaves source at 0.
 */
package com.elritia.cc.play.bean;

import com.kk.taurus.playerbase.entity.DataSource;

/**
 * A data source with the app's video id and source type, which make its play record key.
 */
public class VideoDataBean extends DataSource {

    private String videoId = "";
    /**
     * Has no setter, so only the three-argument constructor can give it a value other than 0.
     */
    private int source;

    public VideoDataBean() {
    }

    public VideoDataBean(String data) {
        super(data);
    }

    public VideoDataBean(String videoId, int source, String title) {
        this.videoId = videoId;
        this.source = source;
        setTitle(title);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getSource() {
        return source;
    }
}
