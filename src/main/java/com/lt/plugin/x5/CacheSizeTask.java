/*
 * Adds the size of the internal VideoCache folder to that of the external one when external
 * storage is mounted, then posts the total to the UI thread through CacheSizeReporter.
 */
package com.lt.plugin.x5;

import android.os.Environment;

import com.lt.plugin.HostActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginUtils;

import java.io.File;

class CacheSizeTask implements Runnable {
    final HostActivity activity;
    final PluginCallback callback;
    CacheSizeTask(HostActivity activity, PluginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    @Override
    public void run() {
        File cacheDir = new File(activity.getFilesDir(),"/VideoCache");
        long size = PluginUtils.getDirSize(cacheDir);
        // Only the mount state is checked; when storage is not mounted, the total covers the
        // internal folder alone.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File externalCacheDir = activity.getExternalFilesDir("VideoCache");
            size += PluginUtils.getDirSize(externalCacheDir);
        }
        activity.runOnUiThread(new CacheSizeReporter(this,size));
    }
}
