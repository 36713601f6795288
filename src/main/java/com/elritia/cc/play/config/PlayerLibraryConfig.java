/*
 * Holds one static flag that any code in the process can set and read. The private constructor
 * stops the class from being instantiated.
 */
package com.elritia.cc.play.config;

/**
 * Settings shared by every player of the app.
 */
public class PlayerLibraryConfig {

    /**
     * True while the player in use plays a list (chapters, episodes), false for a single video.
     */
    public static boolean isListMode;

    private PlayerLibraryConfig() {
    }
}
