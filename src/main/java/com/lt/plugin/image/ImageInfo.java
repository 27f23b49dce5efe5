/*
 * Groups empty nested classes with a record of label, description, icon bitmap and an untyped
 * extra; only ImageData holds data, as raw bytes.
 */
package com.lt.plugin.image;

import android.graphics.Bitmap;

public class ImageInfo {
    public static class ImageSize {

    }
    public static class ImageOptions {

    }
    public static class ImageConfig {
    }

    public static class ImageCallback {
    }

    public static class ImageLoader {

    }

    public static class ImageData {
        public byte[] imageData;

    }

    public String label;
    public String description;
    public Bitmap icon;
    public Object extra;
}
