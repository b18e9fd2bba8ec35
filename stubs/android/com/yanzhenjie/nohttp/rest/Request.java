// Stand-in for the NoHttp library (not served here): a request with its URL, method, timeouts and
// body; subclasses turn the answer's bytes into the result.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private String body;
    private String contentType;
    private Object cancelSign;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /** Sends the given text as the whole request body. */
    public void setDefineRequestBody(String requestBody, String contentType) {
        this.body = requestBody;
        this.contentType = contentType;
    }

    public String getDefineRequestBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    /** The tag a queue would cancel the request by (this stand-in cancels nothing). */
    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public abstract T parseResponse(byte[] responseBody);
}
