// Stand-in for the NoHttp library (not served here): the outcome of a request.
package com.yanzhenjie.nohttp.rest;

public interface Response<T> {
    /** The HTTP status code, or 0 when no answer came. */
    int responseCode();

    /** The result, or null when the request failed. */
    T get();

    /** Why the request failed, or null. */
    Exception getException();
}
