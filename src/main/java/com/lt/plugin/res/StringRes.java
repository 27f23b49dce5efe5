/*
 * Re-exports two string resource IDs from R as public constants.
 */
package com.lt.plugin.res;

import com.lt.plugin.R;

public final class StringRes {
    public static final int app_name = R.string.app_name;
    public static final int p_qqloc_notify_content = R.string.p_qqloc_notify_content;
}
