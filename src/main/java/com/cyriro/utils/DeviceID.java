/*
 * Returns Settings.Secure.ANDROID_ID for the given context's content resolver.
 */
package com.cyriro.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id.
 */
public class DeviceID {
    public static String generateDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
