// Stand-in for the NoHttp library (not served here): the callbacks of a queued request, called on
// the main thread. onSucceed means an answer came (any status); onFailed means none did.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
