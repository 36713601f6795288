/*
 * Stand-in for ShareSDK's one-key share sheet (cn.sharesdk.onekeyshare), which no registry serves.
 * A share service can't be had here: this keeps what the app would share and records each sheet
 * shown, so the app's share calls run and can be checked. Only the members the app calls.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    /** Every sheet shown, in order. */
    public static final List<OnekeyShare> SHOWN = new ArrayList<>();

    public String title;
    public String titleUrl;
    public String text;
    public String imageUrl;
    public Bitmap imageData;
    public String url;
    public String site;
    public String siteUrl;
    public boolean ssoDisabled;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        // Only adds this sheet to SHOWN and displays nothing, unlike ShareSDK's OnekeyShare.show,
        // which opens the share menu for the user to choose a platform.
        SHOWN.add(this);
    }
}
