/*
 * Sends form-encoded requests through one shared OkHttpClient and returns every result on the main
 * thread. A RequestCall from RequestBuilder is queued on OkHttp, and OkHttp's worker thread reads
 * the body and parses 2xx bodies with JsonParser into the call's responseType. deliver then posts
 * the status, body, data and error to the main looper and calls onResponse or onError, then
 * onFinish.
 */
package com.fenrotia.adlib.net.http;

import android.os.Handler;
import android.os.Looper;

import com.fenrotia.adlib.net.http.callback.ResponseCallback;
import com.fenrotia.adlib.net.http.json.JsonParser;
import com.fenrotia.adlib.net.http.request.RequestBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the library's requests on OkHttp and calls back on the main thread.
 */
public class HttpClient2 {
    private static HttpClient2 instance = null;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient2() {
    }

    public static synchronized HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    public static RequestBuilder newRequest() {
        return new RequestBuilder();
    }

    public RequestBuilder newRequest(String url) {
        return newRequest().url(url);
    }

    /** A built request; execute and enqueue both send it in the background. */
    public static class RequestCall {
        private final Request request;
        private final Class<?> responseType;

        public RequestCall(Request request, Class<?> responseType) {
            this.request = request;
            this.responseType = responseType;
        }

        /**
         * Does not block: it queues the call just as enqueue does, so the result still arrives
         * later on the main thread.
         */
        public void execute(ResponseCallback callback) {
            enqueue(callback);
        }

        public void enqueue(final ResponseCallback callback) {
            final Call call = getInstance().client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // With no response at all, code 0 keeps deliver off the success branch, so the
                    // callback gets onError with the IOException and a null body.
                    deliver(callback, call, 0, null, null, e);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    int code = response.code();
                    String body = null;
                    Object data = null;
                    Exception error = null;
                    try {
                        body = response.body().string();
                        if (response.isSuccessful()) {
                            // Only 2xx bodies are parsed. A 404 leaves both data and error null,
                            // and deliver passes its body to onError with a null exception.
                            data = JsonParser.fromJson(body, responseType);
                        }
                    } catch (Exception e) {
                        // A body that can't be read or parsed lands here, so even a 200 goes to
                        // onError, with the status and whatever body was read.
                        error = e;
                    } finally {
                        response.close();
                    }
                    deliver(callback, call, code, body, data, error);
                }
            });
        }

        /** A successful status with a body that parses gives onResponse; anything else onError. */
        private void deliver(final ResponseCallback callback, final Call call, final int code,
                             final String body, final Object data, final Exception error) {
            getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (error == null && code >= 200 && code < 300) {
                        callback.onResponse(body, code, false, data);
                    } else {
                        callback.onError(body, call, error, code, false);
                    }
                    // Runs after either branch, so onFinish is called once per request; the cache
                    // flag is always false.
                    callback.onFinish(code, false);
                }
            });
        }
    }
}
