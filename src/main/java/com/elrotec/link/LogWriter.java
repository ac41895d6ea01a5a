/*
 * Sink for the text blocks that NetworkClient builds from NetworkInfo for each request.
 */
package com.elrotec.link;

public interface LogWriter {
    void write(String content);
}
