/*
 * Gathers a URL, form params and a response type and turns them into an HttpClient2.RequestCall.
 * build leaves the params in place, so one builder can build again.
 */
package com.fenrotia.adlib.net.http.request;

import com.fenrotia.adlib.net.http.HttpClient2;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds a form-encoded POST of the given params to the given URL, whose answer is parsed into
 * responseType.
 */
public class RequestBuilder {
    private String url;
    /**
     * LinkedHashMap keeps insertion order, so fields are sent in the order they were added. A
     * repeated key replaces the earlier value instead of adding a second field.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Class<?> responseType;

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public RequestBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        return param(key, value);
    }

    public RequestBuilder responseType(Class<?> responseType) {
        this.responseType = responseType;
        return this;
    }

    public HttpClient2.RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new HttpClient2.RequestCall(new Request.Builder().url(url).post(form.build()).build(), responseType);
    }
}
