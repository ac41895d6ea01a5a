/*
 * Checks each message against a minimum priority for its tag before passing it to Log.println. The
 * map is concurrent, so levels can change while other threads write.
 */
package com.elrotec.link;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The one sink that writes to android.util.Log, with a lowest priority per tag.
 */
public class LogcatSink {

    public static final LogcatSink instance = new LogcatSink();

    public final ConcurrentHashMap<String, Integer> tagLevels = new ConcurrentHashMap<>();

    public static LogcatSink getInstance() {
        return instance;
    }

    public void setTagLevel(String tag, int priority) {
        tagLevels.put(tag, priority);
    }

    /**
     * A tag with no level set is written at every priority.
     */
    public void write(int priority, String tag, String message) {
        Integer level = tagLevels.get(tag);
        // Priorities are android.util.Log constants: a tag set to Log.INFO (4) drops DEBUG (3) and
        // writes ERROR (6).
        if (level == null || priority >= level) {
            Log.println(priority, tag, message);
        }
    }
}
