package com.fenrotia.adlib.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtil {
    /**
     * The device's ANDROID_ID; where the device has none, a random id made once and kept in the
     * library's prefs.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = Prefs.getString(context, "device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                Prefs.putString(context, "device_id", id);
            }
        }
        return id;
    }
}
