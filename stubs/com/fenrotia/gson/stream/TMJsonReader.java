// Shim: the renamed Gson's JsonReader, over com.google.gson.stream.JsonReader.
package com.fenrotia.gson.stream;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class TMJsonReader {
    private final JsonReader delegate;

    public TMJsonReader(JsonReader delegate) {
        this.delegate = delegate;
    }

    public TMJsonToken peek() throws IOException {
        return TMJsonToken.valueOf(delegate.peek().name());
    }

    public void nextNull() throws IOException {
        delegate.nextNull();
    }

    public String nextString() throws IOException {
        return delegate.nextString();
    }
}
