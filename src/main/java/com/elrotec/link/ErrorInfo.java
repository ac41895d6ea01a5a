/*
 * Error result for ResponseCallback: either an HTTP status code and its message, or -1 and an
 * exception's simple class name.
 */
package com.elrotec.link;

public class ErrorInfo {

    public int code;
    public String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
