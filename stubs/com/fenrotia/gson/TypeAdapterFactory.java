// Shim: the renamed Gson's TypeAdapterFactory.
package com.fenrotia.gson;

import com.fenrotia.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
