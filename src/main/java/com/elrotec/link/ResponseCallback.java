/*
 * Result of one NetworkClient request, called on the executor's worker thread rather than on the
 * caller's thread.
 */
package com.elrotec.link;

public interface ResponseCallback {
    void onSuccess(String response);
    void onError(ErrorInfo errorInfo);
}
