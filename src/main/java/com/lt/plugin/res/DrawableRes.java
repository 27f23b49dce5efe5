/*
 * Re-exports the library's ic_launcher drawable ID as a public constant.
 */
package com.lt.plugin.res;

import com.lt.plugin.R;

public final class DrawableRes {
    public static final int ic_launcher = R.drawable.ic_launcher;
}
