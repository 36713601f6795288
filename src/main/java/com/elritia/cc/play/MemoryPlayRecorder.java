/*
 * Keeps play positions in one static map for the life of the process. A later record for the same
 * key replaces the earlier position, and a lookup of an unknown key gives 0.
 */
package com.elritia.cc.play;

import java.util.HashMap;
import java.util.Map;

/**
 * Play positions kept in memory while the app runs, by record key (video id and source).
 */
public class MemoryPlayRecorder {

    /**
     * Static, so every caller shares the one map. The shown code never removes an entry, so every
     * key stays until the process ends.
     */
    private static final Map<String, Integer> records = new HashMap<>();

    private MemoryPlayRecorder() {
    }

    public static void record(String key, int time) {
        records.put(key, time);
    }

    /**
     * The recorded position in milliseconds, or 0 when there is none.
     */
    public static int getRecordPlayTime(String key) {
        Integer time = records.get(key);
        return time == null ? 0 : time;
    }
}
