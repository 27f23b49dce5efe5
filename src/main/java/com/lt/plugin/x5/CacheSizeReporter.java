/*
 * Posted to the UI thread by CacheSizeTask; sends the summed cache size to the task's callback as
 * a decimal string.
 */
package com.lt.plugin.x5;

import com.lt.plugin.PluginResult;

class CacheSizeReporter implements Runnable {
    final CacheSizeTask task;
    final long size;

    CacheSizeReporter(CacheSizeTask task, long size) {
        this.task = task;
        this.size = size;
    }

    @Override
    public void run() {
        PluginResult.sendValue(String.valueOf(size), task.callback);
    }
}
