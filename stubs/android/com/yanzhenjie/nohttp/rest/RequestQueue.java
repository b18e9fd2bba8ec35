// Stand-in for the NoHttp library (not served here): runs queued requests on worker threads
// through OkHttp (tried again as often as NoHttp's retry setting says) and calls the listener on
// the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RequestQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        int retry = NoHttp.getInitializeConfig().getRetry();
        main.post(() -> listener.onStart(what));
        executor.execute(() -> {
            Response<T> response = execute(request);
            for (int i = 0; i < retry && response.getException() != null; i++) {
                response = execute(request);
            }
            Response<T> result = response;
            main.post(() -> {
                if (result.getException() == null) {
                    listener.onSucceed(what, result);
                } else {
                    listener.onFailed(what, result);
                }
                listener.onFinish(what);
            });
        });
    }

    private static <T> Response<T> execute(Request<T> request) {
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
        String contentType = request.getContentType() == null ? "text/plain" : request.getContentType();
        String body = request.getDefineRequestBody() == null ? "" : request.getDefineRequestBody();
        okhttp3.Request call = new okhttp3.Request.Builder()
                .url(request.url())
                .method(request.getRequestMethod().name(), RequestBody.create(body, MediaType.get(contentType)))
                .build();
        try (okhttp3.Response answer = client.newCall(call).execute()) {
            return new RestResponse<>(answer.code(), request.parseResponse(answer.body().bytes()), null);
        } catch (IOException e) {
            return new RestResponse<>(0, null, e);
        }
    }
}
