package com.fenrotia.adlib.net.http.callback;

import okhttp3.Call;

/**
 * Result of a request, on the main thread. HttpClient2 calls onResponse or onError, then onFinish;
 * onResponse and onFinish hand on to onSuccess and onComplete, so either set may be overridden.
 */
public abstract class ResponseCallback {
    /**
     * The request failed: e is the exception, or null when the server answered with an error
     * status, whose body is then given.
     */
    public abstract void onError(String body, Call call, Exception e, int id, boolean isCache);

    /** data is the body parsed into the request's responseType. id is the HTTP status. */
    public void onResponse(String body, int id, boolean isCache, Object data) {
        onSuccess(body, id, isCache, data);
    }

    public void onFinish(int id, boolean isCache) {
        onComplete(id, isCache);
    }

    public void onSuccess(String body, int statusCode, boolean isFromCache, Object response) {
    }

    public void onComplete(int code, boolean isFromCache) {
    }
}
