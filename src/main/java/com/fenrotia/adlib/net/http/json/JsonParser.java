package com.fenrotia.adlib.net.http.json;

import com.fenrotia.gson.Gson;

public class JsonParser {
    private static final Gson GSON = new Gson();

    /** Throws an unchecked exception when the text is not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
