/*
 * Holds the details of one request and formats them as a multi-line log block for LogWriter. The
 * four-argument constructor records a successful reply; the five-argument one records a status
 * code and an error message.
 */
package com.elrotec.link;

import android.text.TextUtils;

public class NetworkInfo {

    public String url;
    public String headers;
    public String params;
    public String response;
    public String errorMsg;
    /**
     * Left at 0 by the success constructor; NetworkClient passes -1 for exceptions.
     */
    public int statusCode;

    public NetworkInfo(String url, String params, String headers, String response) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.response = response;
    }

    public NetworkInfo(String url, String params, String headers, int statusCode, String errorMessage) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.statusCode = statusCode;
        this.errorMsg = errorMessage;
    }


    /**
     * Each line ends with CRLF, and the block opens with its own short line so that it starts on a
     * fresh line in the log. The error line is written only when errorMsg is non-empty, and the
     * result line only when response is non-empty. A null url, headers or params prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(" \r\n");
        buffer.append("========NetworkInfo Start========").append("\r\n");
        buffer.append("请求地址:").append(url).append("\r\n");
        buffer.append("请求头:").append(headers).append("\r\n");
        buffer.append("请求参数:").append(params).append("\r\n");
        if (!TextUtils.isEmpty(errorMsg)) {
            //error

            buffer.append("请求结果:").append("statusCode:").append(statusCode).append("; errorMsg:").append(errorMsg).append("\r\n");
        }
        if (!TextUtils.isEmpty(response)) {
            //result
            buffer.append("请求结果:").append(response).append("\r\n");
        }
        buffer.append("========NetworkInfo End========");

        return buffer.toString();
    }
}
