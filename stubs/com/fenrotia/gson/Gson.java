// Shim: com.fenrotia.gson is a renamed Gson. This hands on to com.google.code.gson:gson and
// registers the given TimeTypeAdapter.FACTORY, bridged to Gson's own factory type.
package com.fenrotia.gson;

import com.fenrotia.gson.internal.bind.TimeTypeAdapter;
import com.fenrotia.gson.stream.TMJsonReader;
import com.fenrotia.gson.stream.TMJsonWriter;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class Gson {
    private final com.google.gson.Gson delegate;

    public Gson() {
        delegate = new GsonBuilder().registerTypeAdapterFactory(bridge(TimeTypeAdapter.FACTORY)).create();
    }

    public String toJson(Object src) {
        return delegate.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return delegate.fromJson(json, classOfT);
    }

    private com.google.gson.TypeAdapterFactory bridge(final TypeAdapterFactory factory) {
        return new com.google.gson.TypeAdapterFactory() {
            @Override
            public <T> com.google.gson.TypeAdapter<T> create(com.google.gson.Gson gson,
                                                             com.google.gson.reflect.TypeToken<T> type) {
                final TypeAdapter<T> adapter = factory.create(Gson.this, new com.fenrotia.gson.reflect.TypeToken<T>(type));
                if (adapter == null) {
                    return null;
                }
                return new com.google.gson.TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter out, T value) throws IOException {
                        adapter.write(new TMJsonWriter(out), value);
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        return adapter.read(new TMJsonReader(in));
                    }
                };
            }
        };
    }
}
