/*
 * Each Logger carries a tag and sends debug and error text through one static sink. The sink stays
 * null until setGlobalSink is called; before then, or while debug logging is off, messages are
 * discarded.
 */
package com.elrotec.link;

import android.util.Log;

/**
 * Writes to the global sink while OdinLink.isDebugLog() is true, and nothing otherwise.
 */
public class Logger {

    public static volatile LogcatSink globalSink;

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static LogcatSink setGlobalSink(LogcatSink sink) {
        globalSink = sink;
        // Returns its argument so a caller can set and keep the sink in one expression.
        return sink;
    }

    public void logFormat(String message) {
        write(Log.DEBUG, message);
    }

    public void logThrowable(Throwable t) {
        write(Log.ERROR, Log.getStackTraceString(t));
    }

    private void write(int priority, String message) {
        // The volatile field is read once, so the null check and the write use the same sink.
        LogcatSink sink = globalSink;
        if (OdinLink.isDebugLog() && sink != null) {
            sink.write(priority, tag, message);
        }
    }
}
