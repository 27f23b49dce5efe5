package com.lt.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginUtils {
    private static final Gson GSON = new Gson();

    /** Null when the text does not parse into the model. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static JsonBuilder newJsonBuilder(int capacity) {
        return new JsonBuilder(capacity);
    }

    /** Collects the fields of a JSON object in the order they are put. */
    public static final class JsonBuilder {
        private final Map<String, Object> values;

        JsonBuilder(int capacity) {
            values = new LinkedHashMap<>(capacity);
        }

        public void put(String name, Object value) {
            values.put(name, value);
        }

        public Map<String, Object> build() {
            return values;
        }
    }

    /** The app's launch intent, with uri as its data when it is not null. */
    public static Intent getLaunchIntent(Context context, Uri uri) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null && uri != null) {
            intent.setData(uri);
        }
        return intent;
    }

    /** Deletes what is under dir, and dir itself when deleteSelf is true. */
    public static void clearDir(File dir, boolean deleteSelf) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDir(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf && dir != null) {
            dir.delete();
        }
    }

    /** The bytes of all files below dir; 0 for null or a missing folder. */
    public static long getDirSize(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }
}
