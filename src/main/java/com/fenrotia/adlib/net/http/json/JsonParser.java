package com.fenrotia.adlib.net.http.json;

import com.fenrotia.gson.internal.bind.TimeTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonParser {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(TimeTypeAdapter.FACTORY).create();

    /** Throws an unchecked exception when the text is not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
