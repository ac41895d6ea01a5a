/*
 * Pairs a header name with its value; both public fields are set by the constructor.
 */
package com.elrotec.link;

/**
 * One request header for NetworkClient.request.
 */
public class HttpHeader {

    public String name;
    public String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
