// Shim: the renamed Gson's TypeToken, over com.google.gson.reflect.TypeToken.
package com.fenrotia.gson.reflect;

public class TypeToken<T> {
    private final com.google.gson.reflect.TypeToken<T> delegate;

    public TypeToken(com.google.gson.reflect.TypeToken<T> delegate) {
        this.delegate = delegate;
    }

    public final Class<? super T> getRawType() {
        return delegate.getRawType();
    }
}
