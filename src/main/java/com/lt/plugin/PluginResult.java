package com.lt.plugin;

import android.content.Context;

/**
 * Sends replies to the host's callback, and reads the user's agreement to the app's privacy terms
 * as the host recorded it.
 */
public final class PluginResult {
    private static final String PREFS = "host";
    private static final String PRIVACY_AGREED = "privacy_agreed";

    public static void send(int code, String data, PluginCallback callback) {
        send(code, data, callback, false);
    }

    public static void send(int code, String data, PluginCallback callback, boolean keep) {
        callback.callback(code, data, keep);
    }

    public static void sendBoolean(boolean value, PluginCallback callback) {
        send(0, String.valueOf(value), callback);
    }

    public static void sendValue(String value, PluginCallback callback) {
        send(0, value, callback);
    }

    /** Whether the user has agreed to the app's privacy terms; false until the host records it. */
    public static boolean isPermissionGranted(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PRIVACY_AGREED, false);
    }

    /** Records the user's answer to the app's privacy terms. */
    public static void setPermissionGranted(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(PRIVACY_AGREED, agreed).apply();
    }
}
