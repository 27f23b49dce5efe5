/*
 * Posted to the UI thread by CacheClearTask; sends true to that task's callback.
 */
package com.lt.plugin.x5;

import com.lt.plugin.PluginResult;

class CacheClearReporter implements Runnable {
    final CacheClearTask task;
    CacheClearReporter(CacheClearTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PluginResult.sendBoolean(true,task.callback);
    }
}
