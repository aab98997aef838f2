// Shim: the renamed Gson's TypeAdapter, over the renamed stream classes.
package com.fenrotia.gson;

import com.fenrotia.gson.stream.TMJsonReader;
import com.fenrotia.gson.stream.TMJsonWriter;

import java.io.IOException;

public abstract class TypeAdapter<T> {
    public abstract void write(TMJsonWriter out, T value) throws IOException;

    public abstract T read(TMJsonReader in) throws IOException;
}
