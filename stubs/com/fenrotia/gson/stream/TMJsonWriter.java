// Shim: the renamed Gson's JsonWriter, over com.google.gson.stream.JsonWriter.
package com.fenrotia.gson.stream;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class TMJsonWriter {
    private final JsonWriter delegate;

    public TMJsonWriter(JsonWriter delegate) {
        this.delegate = delegate;
    }

    public TMJsonWriter value(String value) throws IOException {
        delegate.value(value);
        return this;
    }
}
