/*
 * Default LogWriter that passes each network log block to the SDK logger's logFormat.
 */
package com.elrotec.link;

public class DefaultLogWriter implements LogWriter {
    @Override
    public void write(String content) {
        LogHolder.getLogger().logFormat(content);
    }
}
