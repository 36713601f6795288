/*
 * Packs two path strings into a Parcel and reads them back: writeToParcel writes outputPath then
 * coverPath, the parcel constructor reads them in that same order, and Android rebuilds instances
 * and arrays through CREATOR.
 */
package com.welberel.library_liteavsdk.basic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the recorder hands to the publish screen: the recorded video file and its cover image.
 */
public class UGCKitResult implements Parcelable {

    public String outputPath;
    public String coverPath;

    public UGCKitResult() {
    }

    /**
     * The read order must match writeToParcel; swapping the two reads would put the cover path
     * into outputPath.
     */
    protected UGCKitResult(Parcel in) {
        outputPath = in.readString();
        coverPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outputPath);
        dest.writeString(coverPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UGCKitResult> CREATOR = new Creator<UGCKitResult>() {
        @Override
        public UGCKitResult createFromParcel(Parcel in) {
            return new UGCKitResult(in);
        }

        @Override
        public UGCKitResult[] newArray(int size) {
            return new UGCKitResult[size];
        }
    };
}
