/*
 * Declares an image utility class with no members.
 */
package com.lt.plugin.image;

public class ImageUtils {
}
