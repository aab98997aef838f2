// Shim: com.fenrotia.tmokhttp3 is a renamed OkHttp 3. TMCall stands for its Call and holds the
// com.squareup.okhttp3:okhttp Call it wraps.
package com.fenrotia.tmokhttp3;

import okhttp3.Call;

public final class TMCall {
    private final Call call;

    public TMCall(Call call) {
        this.call = call;
    }
}
