package com.fenrotia.adlib.util.codec;

import com.fenrotia.adlib.admin.AdManager;

import java.util.Map;
import java.util.TreeMap;

public class ParamSigner {
    /**
     * The request signature: KeyEncoder's MD5 of "k1=v1&k2=v2...&secret=S", keys sorted, S being
     * the app secret given to AdManager.init.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        text.append("secret=").append(AdManager.getInstance().getAppSecret());
        return KeyEncoder.encode(text.toString());
    }
}
