// Stand-in for the NoHttp library (not served here): the Response the queue delivers.
package com.yanzhenjie.nohttp.rest;

class RestResponse<T> implements Response<T> {
    private final int code;
    private final T result;
    private final Exception exception;

    RestResponse(int code, T result, Exception exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public int responseCode() {
        return code;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
