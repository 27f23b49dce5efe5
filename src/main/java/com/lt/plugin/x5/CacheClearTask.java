/*
 * Empties the internal VideoCache folder and, when external storage is mounted, the external one.
 * If a callback was given, it then reports completion on the UI thread through CacheClearReporter.
 */
package com.lt.plugin.x5;

import android.os.Environment;

import com.lt.plugin.HostActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginUtils;

import java.io.File;

class CacheClearTask implements Runnable {
    final HostActivity activity;
    final PluginCallback callback;

    CacheClearTask(HostActivity activity, PluginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The leading slash still resolves as a child of getFilesDir().
        File cacheDir = new File(activity.getFilesDir(),"/VideoCache");
        PluginUtils.clearDir(cacheDir,false);
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File externalCacheDir = activity.getExternalFilesDir("VideoCache");
            PluginUtils.clearDir(externalCacheDir,false);
        }
        if(callback!=null){
            activity.runOnUiThread(new CacheClearReporter(this));
        }
    }
}
